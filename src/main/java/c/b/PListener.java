/*
 * Callback passed to BP.pay; BP itself calls only fail, for a negative price or an init error.
 */
package c.b;

public interface PListener
{
	public void fail(int i, String s);

	public void orderId(String s);

	public void succeed();
	
	public void unknow();
}
