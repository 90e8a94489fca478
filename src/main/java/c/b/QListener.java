/*
 * Callback passed to BP.query; BP itself calls fail for an empty id or an init error.
 */
package c.b;

public interface QListener
{
	public void fail(int i, String s);

	public void succeed(String s);
}
