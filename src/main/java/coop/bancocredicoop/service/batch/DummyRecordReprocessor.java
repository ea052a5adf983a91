/*
 * Reprocessor that keeps no state: every save reports success, no record ever counts as already
 * processed, and a run is never a reprocess.
 */
package coop.bancocredicoop.service.batch;

public class DummyRecordReprocessor implements RecordReprocessor {

    @Override
    public boolean saveSuccessfulRecord(Record record) {
        return true;
    }

    @Override
    public boolean alreadyProcessedRecord(Record record) {
        return false;
    }

    @Override
    public RecordReprocessor unique(UniqueRecordReprocessorGenerator unique) {
        return null;
    }

    @Override
    public void deleteStateRecords() {
    }

    @Override
    public boolean isReprocess() {
        return false;
    }
}
