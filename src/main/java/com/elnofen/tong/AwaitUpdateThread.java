/*
 * Background thread that blocks on a shared CountDownLatch until it reaches zero. It then posts a
 * ShowUpdateDoneRunnable to the UI thread, which shows the order's done toast.
 */
package com.elnofen.tong;

import com.elnofen.tong.data.Order;

import java.util.concurrent.CountDownLatch;

final class AwaitUpdateThread extends Thread
{
  final AddOrderPullActivity activity;
  final CountDownLatch latch;
  final Order order;

  AwaitUpdateThread(AddOrderPullActivity activity, CountDownLatch countDownLatch, Order order)
  {
    super();
    this.activity = activity;
    this.latch = countDownLatch;
    this.order = order;
  }

  public final void run()
  {
    super.run();
    try
    {
      this.latch.await();
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    // This line is also reached after an interruption, so the toast can appear before the latch
    // reaches zero.
    this.activity.runOnUiThread(new ShowUpdateDoneRunnable(this));
  }
}
