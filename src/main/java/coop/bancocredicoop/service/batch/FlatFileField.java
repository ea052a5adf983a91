/*
 * Holds a field's index within its record and its raw, unparsed text, both fixed at construction.
 */
package coop.bancocredicoop.service.batch;

class FlatFileField {

    private int index;

    private String rawContent;

    public FlatFileField(int index, String rawContent) {
        this.index = index;
        this.rawContent = rawContent;
    }

    public int getIndex() {
        return index;
    }

    public String getRawContent() {
        return rawContent;
    }
}
