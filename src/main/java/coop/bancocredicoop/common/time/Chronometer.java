/*
 * Measures wall-clock time in milliseconds: start and stop record System.currentTimeMillis and
 * return this so calls can chain, and timeElapsed subtracts the two stored times.
 */
package coop.bancocredicoop.common.time;

public class Chronometer
{
	private long startTime;
	private long stopTime;

	public Chronometer start()
	{
		this.startTime = System.currentTimeMillis();
		return this;
	}

	public Chronometer stop()
	{
		this.stopTime = System.currentTimeMillis();
		return this;
	}

	public long timeElapsed()
	{
		return this.stopTime - this.startTime;
	}

	public String toString()
	{
		return "Time elapsed: " + timeElapsed();
	}
}
