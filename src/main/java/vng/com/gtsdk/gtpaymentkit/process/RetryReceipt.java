/*
 * Retries verification of pending purchase receipts on a timer. updateReceipt refreshes a receipt,
 * queues it under the "gtPendingReceipt" key of StackReceiptInfo when it is new and still has
 * attempts left, and then calls start. start keeps one countdown aimed at the earliest due
 * receipt. When that countdown ends, all due receipts are popped, the timer is re-armed for the
 * rest, and each popped receipt is passed to the registered callback.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.os.CountDownTimer;

import java.util.ArrayList;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class RetryReceipt {
	private static RetryReceipt instance;
	private RetryReceiptCallback mRetryReceiptCallback;
	private CountDownTimer mCountDownTimer;
	
	public static RetryReceipt getInstance() {
		if (instance == null) {
			instance = new RetryReceipt();
		}
		
		return instance;
	}
	
	private RetryReceipt() {
		
	}
	
	public void setCallback(RetryReceiptCallback callback) {
		mRetryReceiptCallback = callback;
	}
	
	public void updateReceipt(ReceiptInfo receipt) {
		// This is decided before receipt.update() runs, so the duplicate check and the attempt
		// count see the receipt as it was passed in. A receipt whose count has reached
		// TimeVerify.length() is still refreshed, but it is not queued.
		boolean isSave = !StackReceiptInfo.getInstance().contains(receipt) && receipt.getCountVerified() < TimeVerify.length();
		
		Utils.printLog("GoogleIAPService: Start updateReceipt item: " + receipt.getSkuID() + " isSave: " + isSave +  ", detail: " + receipt.toJson());
		receipt.update();
		Utils.printLog("GoogleIAPService: End updateReceipt item: " + receipt.getSkuID());
		
		if (isSave) {
			StackReceiptInfo.getInstance().add("gtPendingReceipt", receipt);	
		}
		
		start();
	}
	
	public boolean isItemHashNotVerified(String hash) {
		return StackReceiptInfo.getInstance().contains(hash);
	}
	
	/**
	 * Any earlier timer is cancelled first, so at most one countdown is pending. For example, a
	 * receipt due at 10,000 ms with the clock at 4,000 ms gives a 6,000 ms countdown.
	 */
	public synchronized void start() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		
		if (!StackReceiptInfo.getInstance().hasItems("gtPendingReceipt"))
			return;
		
		final ReceiptInfo receipt = StackReceiptInfo.getInstance().getFirstUpdateTime("gtPendingReceipt");
		
		if (receipt == null) return;
		
		final long delta = receipt.getTimeUpdateWithMilisecond() - System.currentTimeMillis();
		
		Utils.printLog("GoogleIAPService: Start CountDown with delta time: " + delta);
		mCountDownTimer = new CountDownTimer(delta, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				Utils.printLog("GoogleIAPService: Finish CountDown with delta time: " + delta);
				ArrayList<ReceiptInfo> listNeedUpdate =  StackReceiptInfo.getInstance().popAllAtTime("gtPendingReceipt");
				
				// start runs again before the callbacks, so receipts still waiting get a fresh
				// timer. The callback set through setCallback is dereferenced below, so it must be
				// set before any countdown ends.
				RetryReceipt.getInstance().start();
				
				for (int i = 0; i < listNeedUpdate.size(); i++) {
					final ReceiptInfo item = listNeedUpdate.get(i);
					RetryReceipt.this.mRetryReceiptCallback.onFinish(item);
				}
			}
		};
		
		mCountDownTimer.start();
	}
	
	public interface RetryReceiptCallback {
		void onFinish(ReceiptInfo item);
	}

}
