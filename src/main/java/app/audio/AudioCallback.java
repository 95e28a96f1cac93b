/*
 * Callbacks the recorder uses for a finished check, a finished recording and errors.
 */
package app.audio;

public interface AudioCallback{
	public void onCheckFinished();
	public void onRecordFinished(String outputPath);
	public void onError(int code);
}
