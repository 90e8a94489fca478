/*
 * Static gateway to a native payment library. init checks the key and class names, then loads the
 * "bmobwpay" library on the main thread and records progress in CurrentStep. pay, query and
 * debugFunction all route through invoke, which calls the reflective Method held in Met with an
 * integer selector and an argument array. invoke only does this when getErrDesc finds no error.
 * Listener methods instead receive Err_Init with that message while the state is not ready.
 */
package c.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class BP
{
	private static volatile String AppKey;
	private static volatile Object Met;

	/**
	 * Takes the value 0 before init, 1 while loading, and 2 after a load failure other than
	 * UnknownError; getErrDesc treats only FinishStep (100) as ready.
	 */
	private static volatile int CurrentStep = 0;
	
	private static float PAY_SDK_V = 11.0f;

	private static final int Err_Init = 10005;
	
	private static final int FinishStep = 100;

	/**
	 * Prepends the key to the arguments, so debugFunction("k", a, b) sends selector 5 with ["k",
	 * a, b].
	 */
	public static final Object debugFunction(String key, Object...objects)
	{
		Object[] objs = new Object[objects.length + 1];
		objs[0] = key;
		System.arraycopy(objects, 0, objs, 1, objects.length);
		return invoke(5, objs);
	}

	/**
	 * Synchronized so only one caller loads the library; the <= 0 guard means a later call never
	 * retries, even after a failure.
	 */
	private static final synchronized void doInit()
	{
		if (CurrentStep <= 0)
		{
			try
			{
				CurrentStep = 1;
				System.loadLibrary("bmobwpay");
			}
			catch (Throwable error)
			{
				// An UnknownError leaves CurrentStep at 1, which getErrDesc reports through its
				// default branch as error type 1.
				if (!(error instanceof UnknownError))
				{
					CurrentStep = 2;
				}
				Log.e("BmobPay", error.getMessage());
				error.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null only when CurrentStep equals FinishStep and Met is set; any non-null message
	 * blocks invoke, pay and query.
	 */
	private static final String getErrDesc()
	{
		String desc = null;
		
		if (CurrentStep == FinishStep)
		{
			if (Met == null)
			{
				desc = "发生了严重错误，请汇报给客服人员";
			}
		}
		else
		{
			switch (CurrentStep)
			{
				case 0 :
					desc = "未调用初始化方法";
					break;
				case 2 :
					desc = "so文件加载失败，请检查项目结构或混淆规则，并观察Logcat";
					break;
				default :
					desc = "初始化尚未结束或失败,错误类型:" + CurrentStep;
					break;
			}
		}
		return desc;
		
	}

	public static final float getPaySdkVersion()
	{
		return PAY_SDK_V;
	}

	/**
	 * Requires a non-empty key and PListener still declaring orderId(String), or it throws
	 * IllegalArgumentException. Only the first call made while CurrentStep <= 0 stores the key and
	 * starts loading.
	 */
	public static final void init(final String s)
	{
		if (TextUtils.isEmpty(s))
		{
			throw new IllegalArgumentException("AppKey不能为空");
		}
		// Refuse to run when the SDK classes were renamed by obfuscation
		if (!BP.class.getName().equals("c.b.BP"))
		{
			throw new IllegalArgumentException("请不要混淆c.b.*");
		}
		if (!PListener.class.getName().equals("c.b.PListener"))
		{
			throw new IllegalArgumentException("请不要混淆c.b.*");
		}
		if (!QListener.class.getName().equals("c.b.QListener"))
		{
			throw new IllegalArgumentException("请不要混淆c.b.*");
		}
		try
		{
			// A missing method throws NoSuchMethodException, which the catch below turns into the
			// same exception as the name checks.
			PListener.class.getDeclaredMethod("orderId", String.class);
			if (CurrentStep <= 0)
			{
				AppKey = s;
				final Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						doInit();
					}
				};
				// On the main thread doInit runs inline; otherwise it is posted, so CurrentStep
				// can still be 0 when init returns.
				if (Thread.currentThread() == Looper.getMainLooper().getThread())
				{
					runnable.run();
				}
				else
				{
					new Handler(Looper.getMainLooper()).post(runnable);
				}
			}
		}
		catch (Throwable error)
		{
			// Any Throwable here, including one from an inline doInit, surfaces as this one
			// IllegalArgumentException.
			throw new IllegalArgumentException("请不要混淆c.b.*");
		}
	}

	/**
	 * Calls Met statically (null receiver) with the selector; the callers shown use 1 for pay, 2
	 * for query and 5 for debug. Failures are only logged, and the method returns null.
	 */
	private static final Object invoke(int key, Object[] args)
	{
		Object object = null;
		final String errDesc = getErrDesc();
		if (errDesc == null)
		{
			try
			{
				object = ((Method) Met).invoke(null, key, args);
			}
			catch (Throwable error)
			{
				Log.e("BmobPay", error.getMessage());
			}
		}
		else
		{
			Log.e("BmobPay", errDesc);
		}
		return object;
	}

	/**
	 * Needs an exact versionCode match: an installed version of 12 against a target of 13 gives
	 * false, and so does a missing package.
	 */
	public static final boolean isAppUpToDate(Context context, String packageName, int targetVersionCode)
	{
		boolean flag = false;
		try
		{
			flag = context.getPackageManager().getPackageInfo(packageName, 0).versionCode == targetVersionCode;
		}
		catch (Throwable error)
		{
			error.printStackTrace();
		}
		return flag;
	}

	/**
	 * A null listener makes this a silent no-op. A negative price reports 10003, while 0 is
	 * allowed through.
	 */
	public static final void pay(final String tradeName, final String tradeDesc, final double price, final boolean tryPlugin, PListener listener)
	{
		if (listener != null)
		{
			if (price < 0)
			{
				listener.fail(10003, "money cannot be less than 0");
			}
			else
			{
				final String errDesc = getErrDesc();
				if (errDesc == null)
				{
					invoke(1, new Object[]{tradeName, tradeDesc, price, tryPlugin, listener});
				}
				else
				{
					listener.fail(Err_Init, errDesc);
				}
			}
		}
	}

	public static final void query(final String s, final QListener listener)
	{
		if (listener != null)
		{
			// Both null and "" count as empty and report 5277.
			if (TextUtils.isEmpty(s))
			{
				listener.fail(5277, "order id cannot be null");
			}
			else
			{
				final String errDesc = getErrDesc();
				if (errDesc == null)
				{
					invoke(2, new Object[]{s, listener});
				}
				else
				{
					listener.fail(Err_Init, errDesc);
				}
			}
		}
	}
}
