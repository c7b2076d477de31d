/*
 * Callback through which an EditTextBackEvent reports itself and a text string.
 */
package dk.cytato.koegeapp.views;

public interface EditTextImeBackListener {
	public abstract void onImeBack(EditTextBackEvent ctrl, String text);
}
