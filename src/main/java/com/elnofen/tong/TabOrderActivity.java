/*
 * Shows the user's shipment orders as a pull-to-refresh list inside a tab, hosted by a parent
 * activity whose title bar, guide overlay and sync buttons it shows and hides. Orders come from
 * OrderManager once ExpressManager is ready; initData builds the adapter that every later refresh,
 * add and delete step notifies, so it must have run before those steps. Refreshes fan each order's
 * sub-expresses out to background threads with CountDownLatch counters. The activity also deletes
 * orders, opens order details, handles an ad banner and login sync, and captures the screen to
 * save into the gallery or share.
 */
package com.elnofen.tong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.baidu.sharesdk.ShareContent;
import com.haitao.tong.R;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.Constants;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.data.ExtraInfo;
import com.elnofen.tong.logic.AsyncRunner;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.logic.OrderManager;
import com.elnofen.widget.OnRefreshListener;
import com.elnofen.widget.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

public class TabOrderActivity extends TabItemActivity implements View.OnClickListener,
                                                          AdapterView.OnItemClickListener,
                                                          AdapterView.OnItemLongClickListener,
                                                          OnRefreshListener {
    /**
     * Serves as both the request code in onItemClick and the result code onActivityResult expects,
     * so only a detail screen that reports a deletion is handled.
     */
    public static final int DELETED_ORDER_RESULT_CODE = 10000;
    PullToRefreshListView mOrderListView;
    /**
     * Null until initData first runs; refreshAll iterates it and onActivityResult removes from it.
     */
    ArrayList<Order> mOrders;
    OrderListAdapter mOrderAdapter;

    private ListView mListView;
    ExtraInfo mAdBean;
    private View mAddOrderBtn;

    /**
     * Static, so it can be set from outside; onResume clears mOrders when it is set and then
     * resets it, which makes initData reload because initData loads only into a null or empty
     * list.
     */
    public static boolean sLogoutRefreshFlag = false;
    
    /**
     * Three entries in each array, matched by position: index 0, 1 and 2 map to the same express
     * type in both arrays.
     */
    int[] mExpressTypeIcon = new int[]{
            R.drawable.icon_domestic_nor, 
            R.drawable.icon_foreign_nor,
            R.drawable.icon_trans_nor};
    int[] mExpressTypeTagIcon = new int[]{
            R.drawable.icon_domestic_tag, 
            R.drawable.icon_foreign_tag,
            R.drawable.icon_trans_tag};
    
    /**
     * Recycled sub-express row views; getSubExpressItem takes from the front and inflates a new
     * view only when the pool is empty.
     */
    ArrayList mSubExpressItemPool = new ArrayList(); 

    /**
     * Read once in onCreate; while true, a pull-to-refresh shows dialog 0 instead of refreshing at
     * once.
     */
    boolean mShowUpdateAllNotify;
    /**
     * Set by captureScreenToShare and read by shareTo, so a capture must come first.
     */
    Bitmap captureBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guide overlay stays visible until the tab-order flag is set, which happens through
        // i_know_btn; a long press on the parent's title opens sharing, and the ad fetch starts
        // here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity_order);
        initUI();

        if (!AppPreferences.getInstance().isTabOrder()) {
            getParent().findViewById(R.id.guide_main_layout).setVisibility(View.VISIBLE);
        }
        mShowUpdateAllNotify = AppPreferences.getInstance().isShowUpdateNotify();

        getParent().findViewById(R.id.title_text).setOnLongClickListener(new ShareLongClickListener(this));

        requestAd();
    }

    @Override
    protected void onResume() {
        // The add button and sync buttons belong to the parent, so each resume shows them again
        // after onPause hid them.
        mAddOrderBtn.setVisibility(View.VISIBLE);
        mAddOrderBtn.setOnClickListener(this);

        if (sLogoutRefreshFlag) {
            if (mOrders != null) {
                mOrders.clear();
            }
            sLogoutRefreshFlag = false;
        }
        // Runs on every resume, so the list reloads after a logout and the adapter is refreshed
        // each time the tab comes back.
        prepareExpressInfo();

        // A logged-out user sees synchro_login; a logged-in user sees synchro_btn with the session
        // picture loaded into it.
        if (!SessionManager.getInstance().isLoggedIn()) {
            getParent().findViewById(R.id.synchro_login).setVisibility(View.VISIBLE);
        }else {
            getParent().findViewById(R.id.synchro_btn).setVisibility(View.VISIBLE);
            AQuery aq = new AQuery(this); // find views in mainlayout
            aq.id(getParent().findViewById(R.id.synchro_btn)).image(SessionManager.getInstance().getPic(), true, true, 0, 0, null, AQuery.FADE_IN);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides the parent-owned controls that onResume showed.
        mAddOrderBtn.setVisibility(View.INVISIBLE);
        getParent().findViewById(R.id.synchro_login).setVisibility(View.GONE);
        getParent().findViewById(R.id.synchro_btn).setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the update-all notice that onRefresh requests through showDialog(0).
        switch(id) {
        case 0:
            return createUpdateAllNotify();
        default:
            break;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request and the result code must match; an empty order id is ignored.
        if (requestCode == DELETED_ORDER_RESULT_CODE && resultCode == DELETED_ORDER_RESULT_CODE) {
            if (data != null) {
                String orderId = data.getStringExtra("order_id");
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                Order order = OrderManager.getInstance().findOrderById(orderId);
                if (mOrders != null && mOrderAdapter != null) {
                    // Removal is by equality with the order OrderManager returns for the id.
                    mOrders.remove(order);
                    mOrderAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from onCreate and again from initData; each call sets the same listeners and list
     * settings again.
     */
    private void initUI() {
        goneHeader(true);
    	setLoadingText("正在同步中...");
        getParent().findViewById(R.id.i_know_btn).setOnClickListener(this);
        mAddOrderBtn = getParent().findViewById(R.id.title_add);
        mOrderListView = (PullToRefreshListView)findViewById(R.id.my_order_list);
        mListView = mOrderListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);        // This color is used as a hint to the system for speed optimizations during scrolling
        mListView.setBackgroundColor(0x0);     // tail not fill color
        mListView.setSelector(R.drawable.order_list_selector);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);
        getParent().findViewById(R.id.synchro_btn).setOnClickListener(this);
        getParent().findViewById(R.id.synchro_login).setOnClickListener(this);
    }

    final int dip2px(float dip) {
        // Rounds to the nearest pixel: density 1.5 and 10dip give 15.5, cast to 15.
        return (int)(getResources().getDisplayMetrics().density * dip + 0.5f);
    }
    
    private void showProgress() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }
    
    void hideProgress() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
    
    void showLoadFailed() {
        findViewById(R.id.express_info_load_fail).setVisibility(View.VISIBLE);
    }
    
    private void hideLoadFailed() {
        findViewById(R.id.express_info_load_fail).setVisibility(View.GONE);
    }
    
    private void prepareExpressInfo() {
        // When express data needs refreshing, the progress bar shows and loading is deferred to
        // RefreshOrdersRunnable via whenReady; otherwise the list is built or refreshed at once.
        if (ExpressManager.getInstance().needsRefresh()) {
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            ExpressManager.getInstance().whenReady(
                    new RefreshOrdersRunnable(this));
        } else {
            initData();
            mOrderAdapter.notifyDataSetChanged();
        }
    }
    
    private void requestAd() {
        AsyncRunner.startAdFetch(new AdResultCallback(this));
    }

    final void initData() {
        // Loads only into a null or empty list, so later resumes keep the existing list and
        // adapter.
        if (mOrders == null || mOrders.isEmpty()) {
            mOrders = OrderManager.getInstance().getOrders();
            mOrderAdapter = new OrderListAdapter(this);
            mListView.setAdapter(mOrderAdapter);
            mOrderListView.setOnRefreshListener(this);
            initUI();

            // Sync starts at most once per 20 minutes (20 * 60 * 1000 = 1,200,000 ms); the start
            // time is stored before the sync starts.
            if(System.currentTimeMillis() - AppPreferences.getInstance().getStartUp() > 20 * 60 * 1000) {
                AppPreferences.getInstance().setStartUp(System.currentTimeMillis());
                OrderManager.getInstance().startSync(new ExpressPushResultCallback(this));
            }
        }
    }

    final View getSubExpressItem() {
        View v ;
        if (mSubExpressItemPool.size() != 0) {
            v = (View)mSubExpressItemPool.get(0);
            mSubExpressItemPool.remove(0);
        } else {
            v = LayoutInflater.from(this).inflate(R.layout.order_express_item, null);
            // New views get a SubExpressHolder tag so callers can reach its fields without further
            // lookups.
            v.setTag(new SubExpressHolder(this, v));
        }
        return v;
    }
    
    private void refreshOrders(final ArrayList orders, final boolean manual) {
        final int orderSize = orders.size();
        // The latch counts every order passed in, including those with isCreated == 2, which count
        // down at once. With three orders and one of them at 2, the latch starts at 3 and drops to
        // 2 before any thread runs.
        final CountDownLatch cdl = new CountDownLatch(orderSize);
        for (Order order : (ArrayList<Order>)orders) {
            if (order.isCreated == 2) {
                cdl.countDown();
            } else {
                refreshOrder(order, cdl, manual);
            }
        }

        // LatchWaitThread receives the same latch that each OrderCreateThread was given.
        new LatchWaitThread(this, cdl).start();
    }
    
    private void refreshOrder(Order order, CountDownLatch cdl, boolean manual) {
        // Marks the order as refreshing and notifies the adapter before any thread starts, so the
        // row shows its refreshing state at once.
        if (order.isCreated != 2) {
            int subSize = order.items.size();
            order.isRefresh = true;
            mOrderAdapter.notifyDataSetChanged();
            
            // The sub-latch counts every sub-express, not the four groups.
            CountDownLatch subLatch = new CountDownLatch(subSize);
            ArrayList items1 = new ArrayList();
            ArrayList items2 = new ArrayList();
            ArrayList items3 = new ArrayList();
            ArrayList items4 = new ArrayList();
            // spread the sub-expresses over four groups
            for (int i = 0; i < subSize; i++) {
                // Round-robin split by index: with six items, indexes 0 and 4 go to group 1, 1 and
                // 5 to group 2, 2 to group 3 and 3 to group 4.
                switch(i % 4) {
                case 0:
                    items1.add(order.items.get(i));
                    break;
                case 1:
                    items2.add(order.items.get(i));
                    break;
                case 2:
                    items3.add(order.items.get(i));
                    break;
                case 3:
                    items4.add(order.items.get(i));
                    break;
                }
            }
            // The outer latch from refreshOrders goes along with the order.
            new OrderCreateThread(this, order, subLatch, items1, manual,
                    items2, items3, items4, cdl).start();
        }
    }
    
    /**
     * Refresh the order status
     */
    private void refreshOrder(Order order, boolean manual) {
        // Same four-way split as the latch version, but no outer latch is involved; onClick uses
        // this path for a single row's refresh button, and OrderSyncThread does the work.
        if (order.isCreated != 2) {
            int subSize = order.items.size();
            order.isRefresh = true;
            mOrderAdapter.notifyDataSetChanged();
            
            CountDownLatch subLatch = new CountDownLatch(subSize);
            ArrayList items1 = new ArrayList();
            ArrayList items2 = new ArrayList();
            ArrayList items3 = new ArrayList();
            ArrayList items4 = new ArrayList();
            // spread the sub-expresses over four groups
            for (int i = 0; i < subSize; i++) {
                switch(i % 4) {
                case 0:
                    items1.add(order.items.get(i));
                    break;
                case 1:
                    items2.add(order.items.get(i));
                    break;
                case 2:
                    items3.add(order.items.get(i));
                    break;
                case 3:
                    items4.add(order.items.get(i));
                    break;
                }
            }
            new OrderSyncThread(this, order, subLatch, items1, manual,
                    items2, items3, items4).start();
        }
    }
    
    void refreshSubExpress(Order order, CountDownLatch cdl, ArrayList subExpresses,
            boolean manual) {
        // Each group gets its own query thread, carrying the order's latch.
        new ExpressQueryThread(this, subExpresses, manual, order, cdl).start();
    }
    
    private void addSubExpress(Order order, String exid, String exnum) {
        // The new sub-express is marked refreshing before the adapter is notified, so its row
        // shows that state while OrderExpressThread queries it.
        SubExpress subExpress = OrderManager.getInstance().addSubExpress(order, exid, exnum, null, true);
        subExpress.isRefreshing = true;
        mOrderAdapter.notifyDataSetChanged();
        new OrderExpressThread(this, order, exid, exnum, subExpress).start();
    }
    
    final Runnable parseExpress(Order order, SubExpress subExpress, JSONArray array) {
        // Only builds the task; running it is left to the caller.
        return new ExpressAddTask(this, array, order, subExpress);
    }
    
    /**
     * The first toast names the carrier of the existing sub-express and the carrier of exid it was
     * transferred to; both toasts show only when a new sub-express was added.
     */
    final void addFExpress(Order order, SubExpress subExpress, String exid, String exnum) {
        boolean exist = false;
        for (SubExpress se : order.items) {
            // Every item is checked with no early exit. An express already on the order with the
            // same carrier id and number is never added twice.
            exist |= TextUtils.equals(exid, se.exid) && TextUtils.equals(exnum, se.exnum);
        }
        if (!exist) {
            addSubExpress(order, exid, exnum);
            Toast.makeText(this, "快递“" + ExpressManager.getInstance().findExpress(subExpress.exid).name +
                    "”已转“" + ExpressManager.getInstance().findExpress(exid).name +
                    "”，自动为你添加快递", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "已自动将转国内的单号添加到运单", Toast.LENGTH_SHORT).show();
        }
    }
    
    private AlertDialog createUpdateAllNotify() {
        AlertDialog.Builder ulAlert = new AlertDialog.Builder(this);
        ulAlert.setTitle("提示:");
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.update_all_notify_dialog, null);
        // The checkbox goes to UpdateAllNotifyListener so its state can be read when OK is
        // pressed; cancelling goes to OrderCancelListener.
        final CheckBox cb = (CheckBox)layout.findViewById(R.id.update_all_dialog_checkbox);
        ulAlert.setView(layout);
        ulAlert.setPositiveButton(android.R.string.ok,
                new UpdateAllNotifyListener(this, cb)).setOnCancelListener(new OrderCancelListener(this));
        return ulAlert.create();
    }
    
    private void showDelDialog(Order order) {
        // Only the confirm button has a listener; cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle("确定删除该运单?").setPositiveButton("确定",
                new DeleteOrderListener(this, order)).setNegativeButton("取消", null).show();
    }
    
    final void delOrder(Order order) {
        // The progress bar shows for both paths; the local path hides it again straight away.
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        // An order with isCreated == 0 is deleted locally only, and its row goes at once; any
        // other value goes through the delete thread.
        if (order.isCreated != 0) {
            new DeleteOrderThread(this, order).start();
        } else {
            OrderManager.getInstance().deleteOrder(order);
            hideProgress();
            mOrderAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Refresh all order status
     */
    final void refreshAll(boolean manual) {
        // Only orders that are not completed and have at least one sub-express are eligible.
        StatService.onEvent(this, "order_push_refresh", "");
    	ArrayList<Order> list = new ArrayList<Order>();
        for (Order order : mOrders) {
            if (!order.isCompleted && order.items.size() > 0) {
                list.add(order);
            }
        }

        // at most 10 orders are refreshed at once
        int sum = list.size();
        // With 13 eligible orders, only the first 10 in list order are refreshed and the other 3
        // wait for a later refresh; with none, a toast shows and onRefreshComplete resets the pull
        // header.
        if (sum > 10) {
            ArrayList<Order> list10 = new ArrayList<Order>();
            for (int i = 0 ; i < 10 ; i++) {
                list10.add(list.get(i));
            }
            refreshOrders(list10, manual);
        } else if (sum == 0) {
            Toast.makeText(this, "没有可刷新运单", Toast.LENGTH_SHORT).show();
            mOrderListView.onRefreshComplete();
        } else {
            refreshOrders(list, manual);
        }
    }

    /**
     * Returns true only when storage is mounted and the capture directory exists or can be
     * created, and is writable.
     */
    final boolean hasStorage()
    {
        String state = Environment.getExternalStorageState();
        boolean bool = false;
        // "mounted" and "mounted_ro" are the values of Environment.MEDIA_MOUNTED and
        // MEDIA_MOUNTED_RO. Read-only media returns false, as does any other state.
        if ("mounted".equals(state)) {
            bool = checkFsWritable();
        } else if ("mounted_ro".equals(state)) {
            bool = false;
        }
        return bool;
    }

    private  boolean checkFsWritable()
    {
        File directory = new File(Constants.CAPTURE_DIR);
        // Creates the capture directory if it is missing; a failed mkdirs means false.
        if ((!directory.isDirectory()) && (!directory.mkdirs())) {
            return false;
        }
        return directory.canWrite();
    }

    final void captureScreenToShare() {
        // Captures the parent's decor view, so the whole window is included, not just this tab.
        View view = getParent().getWindow().getDecorView();

        int wi = view.getWidth();
        int he = view.getHeight();
        float rate = 1f;
        // Screens wider than 480 pixels are scaled to 0.8: 720x1280 gives a 576x1024 bitmap, and
        // the canvas is scaled by the same rate so the full view fits.
        if (wi > 480) {
            rate = 0.8f;
        }
        captureBmp = Bitmap.createBitmap((int)(wi * rate), (int)(he * rate), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(captureBmp);
        c.scale(rate, rate);
        view.draw(c);

        //show capture dialog
        AlertDialog.Builder delCapDialog = new AlertDialog.Builder(this);
        delCapDialog.setTitle("截图");
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.capture_layout, null);
        layout.findViewById(R.id.prompt_text).setVisibility(View.GONE);
        ImageView _capBitView = (ImageView) layout.findViewById(R.id.img);
        _capBitView.setImageBitmap(captureBmp);
        _capBitView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        delCapDialog.setView(layout);
        // Save and share listeners get the image view that holds the capture.
        delCapDialog.setPositiveButton("保存到相册",
                new SaveCaptureListener(this, _capBitView));
        delCapDialog.setNeutralButton("分享到。。。", new ShareCaptureListener(this, _capBitView));
        AlertDialog alert = delCapDialog.create();
        alert.show();

    }

    final void shareTo() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The capture is encoded as PNG bytes in memory and shared with the fixed tag text.
        captureBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ShareContent content = new ShareContent();
        content.setContent("#海淘通截图分享#");
        content.setUrl(null);
        content.addImageByContent(baos.toByteArray());
        App.getInstance().share(this, content);
    }

    final Uri addImage(ContentResolver cr, String fileName, Bitmap bitmap)
    {
        // Writes the bitmap as JPEG to CAPTURE_DIR/fileName, creating the directory if needed. Any
        // failure while writing returns null before a gallery row is added.
        String path = Constants.CAPTURE_DIR + "/" + fileName;
        Uri insertUri = null;
        OutputStream outStream = null;
        try
        {
            File directory = new File(Constants.CAPTURE_DIR);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File file = new File(Constants.CAPTURE_DIR, fileName);

            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        } catch (Exception e) {
            return insertUri;
        } finally {
            // The stream is flushed and closed on both the success and failure paths.
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File file = new File(Constants.CAPTURE_DIR, fileName);
        long imageLength = file.length();

        // Five MediaStore columns are set; the size is read back from the file just written.
        ContentValues values = new ContentValues(5);
        values.put("title", "海淘通截图分享");
        values.put("_display_name", fileName);
        values.put("mime_type", "image/jpeg");
        values.put("_data", path);
        values.put("_size", Long.valueOf(imageLength));

        // Returns the new gallery Uri, or whatever insert returns.
        insertUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return insertUri;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible guide overlay and consumes the key; otherwise normal handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View guideView = getParent().findViewById(R.id.guide_main_layout);
            if (guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
                return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refresh:
            hideLoadFailed();
            prepareExpressInfo();
            break;
        case R.id.title_add:
            startActivity(new Intent(this, AddOrderPullActivity.class));
            StatService.onEvent(this, "order_add_btn", "");
            break;
        case R.id.i_know_btn:
            getParent().findViewById(R.id.guide_main_layout).setVisibility(View.GONE);
            AppPreferences.getInstance().markTabOrder();
            break;
        case R.id.order_item_refresh_btn:
            // The row's refresh button carries its Order as the view tag.
            Order refreshOrder = (Order) v.getTag();
            if (refreshOrder != null) {
                refreshOrder(refreshOrder, false);
                StatService.onEvent(this, "order_item_refresh", "");
            }
            break;
        case R.id.synchro_btn:
        case R.id.synchro_login:
            // Both sync views act the same: logged-out users go to login, logged-in users get the
            // sync menu.
            if (!SessionManager.getInstance().isLoggedIn()) {
            	startActivity(new Intent(this, LoginActivity.class));
            } else {
                showLoginedAlertDialog();
            }
        	break;
        case R.id.ad_view:
            final Intent intent = new Intent(this, BrowserActivity.class);
            // Depends on mAdBean already being set when the ad view is clicked.
            intent.putExtra("APP_URL", mAdBean.adUrl);
            startActivity(intent);
            break;
        case R.id.close_ad:
            // Stores the closed ad's id, hides the banner and clears the list's margins.
            AppPreferences.getInstance().setAdId(mAdBean.adId);
            findViewById(R.id.ad_view).setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mOrderListView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mOrderListView.setLayoutParams(params);
            break;
        }
    }
    
    private void showLoginedAlertDialog() {
        // SyncDialogListener receives the chosen position: 0 for sync data, 1 for switch account.
        new AlertDialog.Builder(this)
        .setTitle("云同步")
        .setItems(new String[]{"同步数据", "切换帐号"}, new SyncDialogListener(this))
        .show();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = mOrderAdapter.getOrder(position);
        // Opening an order clears each sub-express push flag from 1 to 0 and saves each changed
        // sub-express.
        for (SubExpress sub : order.items) {
            if (sub.push == 1) {
                sub.push = 0;
                //update order info
                OrderManager.getInstance().updateSubExpress(sub);
            }
        }

        Intent intent = new Intent(this, AddOrderPullActivity.class);
        intent.putExtra("order", order);
        // Started for result so a deletion made in the detail screen comes back to
        // onActivityResult.
        startActivityForResult(intent, DELETED_ORDER_RESULT_CODE);
        StatService.onEvent(this, "order_item_onclick", "");
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = mOrderAdapter.getOrder(position);
        showDelDialog(order);
        // Returning true consumes the long press, so the click handler does not also run.
        return true;
    }
    
    @Override
    public void onRefresh() {
        // A pull-to-refresh counts as manual, so refreshAll gets true.
        if (mShowUpdateAllNotify) {
            showDialog(0);
        } else {
            refreshAll(true);
        }
    }
}
