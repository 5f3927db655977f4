/*
 * Runs device registration as a three-step state machine on a background thread. The steps are:
 * fetch the bind configuration, bind the device by MAC address and product id, then poll the bind
 * state by device id until a result arrives. The check thread parks on a shared monitor in the
 * WAIT step until startRegister changes the step and calls wake. Each step sends an asynchronous
 * request through IHeTHttpApi and then waits on the monitor. The HTTP callbacks record timing,
 * change the step and call wake, whose helper thread issues notifyAll under the monitor.
 */
package com.calsalio.ib.devicesdk.base.module.api;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.module.api.callback.IHeTHttpApi;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHttpCallback;
import com.calsalio.ib.devicesdk.base.module.bean.BindSucessBean;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.bean.ServerInfoBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.module.util.ModuleCommand;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.IOException;

public class HeTDevRegisterApi {
	/**
	 * WAIT parks the check thread and EXIT ends it.
	 */
	enum RegisterStep {
		/**
		 * 获取绑定配置信息
		 */
		GETBINDCONFIG,
		/**
		 * 绑定
		 */
		BIND,
		/**
		 * 获取绑定结果
		 */
		GETBINDSTATE,
		WAIT,
		EXIT
	}

	private ModuleBean bean;
	private IHeTHttpApi httpApi;
	private OnModuleRegisterListener onModuleRegisterListener;

	private Thread checkThread = null;
	private Thread wake = null;
	/**
	 * Zero-length array used only as the monitor shared by the check thread and the wake thread.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Cleared on success or by release; both thread loops stop once it is false.
	 */
	private boolean running = true;
	/**
	 * Minimum spacing in milliseconds between successive requests issued by the loop.
	 */
	private int interval = 1000;
	private long start = System.currentTimeMillis();
	private long end = System.currentTimeMillis();
	private ServerInfoBean serverInfoBean;
	private BindSucessBean bindSucessBean;
	/**
	 * Starts at WAIT, so the thread created in the constructor parks until startRegister selects
	 * GETBINDCONFIG.
	 */
	private RegisterStep step = RegisterStep.WAIT;

	public HeTDevRegisterApi(OnModuleRegisterListener onModuleRegisterListener,
							 IHeTHttpApi httpApi) {
		this.httpApi = httpApi;
		this.onModuleRegisterListener = onModuleRegisterListener;
		// This thread holds the monitor for its whole run and gives it up only inside lock.wait,
		// which is the only time the wake thread can enter and notify.
		checkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (lock) {
						while (running) {
							// A step whose request fails or returns null keeps its value, so the
							// loop reruns that same request after the interval.
							switch (step) {
								case GETBINDCONFIG:
									getBindConfig();
									// falls through: binding follows the config request
								case BIND:
									bind();
									break;
								case GETBINDSTATE:
									getBindState();
									break;
								case WAIT:
									lock.wait();
									break;
								case EXIT:
									running = false;
									return;
							}
						}
					}
				} catch (InterruptedException e) {
				}
			}
		});
		checkThread.start();
	}

	private void getBindConfig() throws InterruptedException {
		start = System.currentTimeMillis();
		end = System.currentTimeMillis();
		// The callbacks do not take the monitor themselves; they set fields and call wake, which
		// does the notifying.
		httpApi.getBindConfig(new IHttpCallback<ServerInfoBean>() {

			@Override
			public void onResponse(ServerInfoBean responseObject) {
				if (responseObject == null) {
					onModuleRegisterListener.onRegisterFailed(1,
							new Exception("serverInfoBean is null"));
					return;
				}
				serverInfoBean = responseObject;
				// Moves to BIND only once; the fall-through in the loop already runs bind during
				// this same pass.
				if (step != RegisterStep.BIND) {
					step = RegisterStep.BIND;
					wake();
				}
			}

			@Override
			public void onComplete() {
				end = System.currentTimeMillis();
				wake();
			}

			@Override
			public void onFailed(int code, Throwable value) {
				Logc.e("bind.code:" + code + "," + value.getMessage());
				end = System.currentTimeMillis();
				wake();
				if (onModuleRegisterListener != null) {
					onModuleRegisterListener.onRegiterState(code,
							value.getMessage());
				}
			}
		});
		// Waits until a callback's wake leads to a notify, then tops the elapsed time up to
		// interval. For example, if end - start is 300 ms, it waits up to another 700 ms, so
		// requests are spaced about a second apart.
		lock.wait();
		long dif = end - start;
		if (dif < interval) {
			long sleep = interval - dif;
			if (sleep > 0) {
				lock.wait(sleep);
			}
		}
		end = 0;
		start = 0;
	}

	private void bind() throws InterruptedException {
		start = System.currentTimeMillis();
		end = System.currentTimeMillis();
		// bean was stored by startRegister before the step left WAIT.
		int productId = bean.getProductId();
		String devMacAddr = bean.getDevMacAddr();
		httpApi.bind(devMacAddr, productId, new IHttpCallback<BindSucessBean>() {

			@Override
			public void onResponse(BindSucessBean responseObject) {
				if (responseObject == null) {
					onModuleRegisterListener.onRegisterFailed(1, new Exception(
							"deviceId is null"));
					return;
				}
				bindSucessBean = responseObject;
				// Switching to GETBINDSTATE moves the loop from binding to polling the state with
				// the returned device id.
				if (step != RegisterStep.GETBINDSTATE) {
					step = RegisterStep.GETBINDSTATE;
					wake();
				}
				createUdpThread();
			}

			@Override
			public void onComplete() {
				end = System.currentTimeMillis();
				wake();
			}

			@Override
			public void onFailed(int code, Throwable value) {
				Logc.e("bind.code:" + code + "," + value.getMessage());
				end = System.currentTimeMillis();
				wake();
				if (onModuleRegisterListener != null) {
					onModuleRegisterListener.onRegiterState(code,
							value.getMessage());
				}
			}
		});
		lock.wait();
		long dif = end - start;
		if (dif < interval) {
			long sleep = interval - dif;
			if (sleep > 0) {
				lock.wait(sleep);
			}
		}
		end = 0;
		start = 0;
	}

	private void getBindState() throws InterruptedException {
		start = System.currentTimeMillis();
		// If no bind result is stored, no request is sent, but the thread still waits on the
		// monitor below.
		if (bindSucessBean != null) {
			// With no deviceId no request is sent: registration fails and the check thread ends.
			if (!TextUtils.isEmpty(bindSucessBean.getDeviceId())) {
				httpApi.getBindState(bindSucessBean.getDeviceId(),
						new IHttpCallback() {

							@Override
							public void onResponse(Object responseObject) {
								if (responseObject == null) {
									onModuleRegisterListener.onRegisterFailed(
											-1, new Exception(
													"getBindState get null data"));
									return;
								}
								// On success the loop is stopped before the listener runs:
								// running=false and EXIT both end the check thread. State 24 is
								// reported, the result goes to onRegisterSucess, and release
								// interrupts both threads.
								running = false;
								step = RegisterStep.EXIT;
								wake();
								if (onModuleRegisterListener != null) {
									onModuleRegisterListener.onRegiterState(24,
											"dev bind sucess...");
								}
								onModuleRegisterListener
										.onRegisterSucess(responseObject);
								release();
							}

							@Override
							public void onComplete() {
								end = System.currentTimeMillis();
								wake();
							}

							@Override
							public void onFailed(int code, Throwable value) {
								Logc.e("getBindState.code:" + code + ","
										+ value.getMessage());
								end = System.currentTimeMillis();
								wake();
								if (onModuleRegisterListener != null) {
									onModuleRegisterListener.onRegiterState(
											code, value.getMessage());
								}
							}
						});
			} else {
				onModuleRegisterListener.onRegisterFailed(1, new Exception("deviceId is empty"));
				release();
				return;
			}
		}
		lock.wait();
		long dif = end - start;
		if (dif < interval) {
			long sleep = interval - dif;
			if (sleep > 0) {
				lock.wait(sleep);
			}
		}
		end = 0;
		start = 0;
	}

	/**
	 * The first call starts a helper thread that notifies all waiters on the monitor and then
	 * waits itself. Every later call interrupts that thread, which breaks its wait and sends
	 * another notifyAll. Callbacks can therefore wake the check thread without holding the
	 * monitor.
	 */
	private void wake() {
		if (wake != null) {
			wake.interrupt();
			return;
		}
		wake = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					while (running) {
						lock.notifyAll();
						if (!running) {
							return;
						}
						try {
							lock.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}, "checkBindState-");
		wake.start();
	}

	/**
	 * Returns 1 and reports a failure when bean or httpApi is missing. Otherwise it stores the
	 * bean, reports state 23, selects GETBINDCONFIG, wakes the check thread and returns 0.
	 */
	public int startRegister(ModuleBean bean) {
		if (bean == null || httpApi == null) {
			String message = "onRegister error,ModuleBean:" + bean
					+ " httpApi:" + httpApi;
			Logc.e(message);
			onModuleRegisterListener.onRegisterFailed(1, new Exception(
					message));
			return 1;
		}
		this.bean = bean;
		step = RegisterStep.GETBINDCONFIG;
		if (onModuleRegisterListener != null) {
			onModuleRegisterListener.onRegiterState(23,
					"dev bindding info...");
		}
		wake();
		return 0;
	}

	/**
	 * Stops both loops and interrupts both threads; the resulting InterruptedException ends the
	 * check thread's run method.
	 */
	public void release() {
		running = false;
		if (checkThread != null) {
			checkThread.interrupt();
		}
		if (wake != null) {
			wake.interrupt();
		}
	}

	private void createUdpThread() {
	}

	/**
	 * Packs the module IP, the server IP and port, and the user key into a config frame through
	 * ModuleCommand. Each missing input is reported through onRegiterState with -1 and yields
	 * null.
	 */
	private byte[] encodeData(ModuleBean bean, ServerInfoBean serverInfoBean,
							  BindSucessBean bindSucessBean) {
		if (bean == null) {
			if (onModuleRegisterListener != null) {
				onModuleRegisterListener.onRegiterState(-1,
						"encodeData ModuleBean is null");
			}
			return null;
		}
		if (serverInfoBean == null) {
			if (onModuleRegisterListener != null) {
				onModuleRegisterListener.onRegiterState(-1,
						"encodeData serverInfoBean is null");
			}
			return null;
		}
		if (bindSucessBean == null) {
			if (onModuleRegisterListener != null) {
				onModuleRegisterListener.onRegiterState(-1,
						"encodeData userKey is null");
			}
			return null;
		}
		try {
			// The last argument is true only when the protocol head equals 90.
			return ModuleCommand.packageHetDevConfigData(bean.getIp(),
					serverInfoBean.getServerIp(),
					(short) serverInfoBean.getServerPort(),
					bindSucessBean.getUserKey(),
					bean.getProtocolHead() == 90);
		} catch (IOException e) {
			e.printStackTrace();
			if (onModuleRegisterListener != null) {
				onModuleRegisterListener.onRegiterState(-1, e.getMessage());
			}
		}
		return null;
	}

}
