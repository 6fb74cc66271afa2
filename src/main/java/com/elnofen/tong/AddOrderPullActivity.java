/*
 * Activity screen where a user builds or edits an order made of tracked express numbers
 * (SubExpress items), stored through OrderManager and refreshed by background query threads. It
 * opens with an optional serialized "order" extra. A number enters through the type-picker dialog,
 * the choose-express result, and then either AddExpressActivity or a scanned code, and finally
 * reaches addNewSubExpress. Fields such as mOrder, mExpressInfo, mZxingResultExpress and
 * mSubExpress carry state across startActivityForResult round trips. Helper threads, runnables and
 * listeners receive this activity and call back into its package-private methods; onPause saves
 * the typed title and onDestroy starts pending syncs.
 */
package com.elnofen.tong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sharesdk.ShareContent;
import com.haitao.tong.R;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.Constants;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.utils.ScanCodeDecoder;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

/**
 * 添加、新建运单Activity
 * 
 */
public class AddOrderPullActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Capture-type codes stored in mCatureScreenType; the action_snip button sets
     * ORDER_CATURE_SCREEN before taking a screenshot.
     */
    static final int ITEM_CATURE_SCREEN = 0;
    private static final int ORDER_CATURE_SCREEN = 1;
    // 当前输入中的运单
    Order mOrder;
    /**
     * Position of the expanded list row, -1 when none; onItemClick toggles it and then refreshes
     * the adapter.
     */
    int mExpandItem = -1;
    EditText mOrderNameEdit;

    private ListView mListView;
    View mActionLayout;
    /**
     * Sub-express being edited; a REQUEST_EDIT_EXPRESS result is ignored while this is null, and
     * it is reset to null after a number change or a requery.
     */
    SubExpress mSubExpress;
    AddOrderExpressAdapter mSubExpressAdapter;
    ExpressViewHolder mExpandHolder;
    /**
     * Scanned number kept while the user picks an express type; the REQUEST_CHOOSE_EXPRESS result
     * consumes it and clears it, so it bypasses AddExpressActivity only once.
     */
    String mZxingResultExpress;

    // 将选中的快递与输入的快递单号临时存起来.
    ExpressInfo mExpressInfo;

    /**
     * Icon set at index 0..2 for domestic, foreign and transfer express types; mExpressTypeTagIcon
     * holds the tagged variants in the same order, so the two arrays must stay index-aligned.
     */
    int[] mExpressTypeIcon = { R.drawable.icon_domestic_l_nor,
            R.drawable.icon_foreign_l_nor, R.drawable.icon_trans_l_nor };
    int[] mExpressTypeTagIcon = { R.drawable.icon_domestic_l_tag,
            R.drawable.icon_foreign_l_tag, R.drawable.icon_trans_l_tag };

    /**
     * True from the action_snip click until captureScreenToShare has drawn the bitmap; the adapter
     * is notified at both changes.
     */
    boolean mCaptureScreening;
    int mCatureScreenType;
    /**
     * Bitmap produced by captureScreenToShare and read by shareTo, so shareTo needs a capture to
     * have run first.
     */
    Bitmap captureBmp = null;

    /**
     * Long-click listener built around this activity, shared by any view it is attached to.
     */
    View.OnLongClickListener longClick = new CopyOnLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        // The extra is absent for a brand-new order, so mOrder stays null until a number is added,
        // a scan succeeds or onPause finds a typed name.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        initUi();

        if (mOrder == null) {
            // A new order posts PullRefreshRunnable after a 200 ms delay instead of reloading from
            // OrderManager.
            new Handler().postDelayed(new PullRefreshRunnable(this), 200);

        } else {
            // Swaps the deserialized copy for the instance OrderManager holds, so later edits act
            // on the manager's object.
            mOrder = OrderManager.getInstance().findOrderById(mOrder.order_id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After an express type is chosen, an order is created lazily from the typed name if none
        // exists yet, because the steps below read mOrder.title and add items to it.
        if (requestCode == Constants.REQUEST_CHOOSE_EXPRESS && resultCode == RESULT_OK) {
            if (mOrder == null) {
                mOrder = OrderManager
                        .getInstance()
                        .createOrder(
                                mOrderNameEdit.getText().toString().trim());
                mOrderNameEdit.setText(mOrder.title);
            }

            mExpressInfo = (ExpressInfo) data.getSerializableExtra("express");

            if (mExpressInfo != null) {
                // 扫描的快递单号
                if (!TextUtils.isEmpty((mZxingResultExpress))) {
                    addNewSubExpress(mZxingResultExpress, null);
                    mZxingResultExpress = null;
                } else {
                    // Otherwise the number and remark are collected in AddExpressActivity, and its
                    // result comes back under REQUEST_ADD_EXPRESS.
                    Intent intent = new Intent(this, AddExpressActivity.class);
                    intent.putExtra("express", mExpressInfo);
                    intent.putExtra("title", mOrder.title);
                    startActivityForResult(intent, Constants.REQUEST_ADD_EXPRESS);
                }
            }
        } else if (requestCode == Constants.REQUEST_SCAN) {
            if (resultCode == RESULT_OK) {

                mZxingResultExpress = data.getStringExtra("zxing_result");
                // When the scan is not an encoded express code, the type picker (dialog 0) opens
                // and mZxingResultExpress keeps the number for the choose-express result above.
                if (!handleScanResult(mZxingResultExpress)) {
                    showDialog(0);
                }
            }
        } else if (requestCode == Constants.REQUEST_ADD_EXPRESS) {
            if (resultCode == RESULT_OK) {
                // The express type saved from the earlier REQUEST_CHOOSE_EXPRESS result is
                // required here; without it the entered number is dropped.
                if (mExpressInfo != null) {
                    String exnum = data.getStringExtra("exnum");
                    String remark = data.getStringExtra("remark");
                    addNewSubExpress(exnum, remark);
                }
            }
        } else if (requestCode == Constants.REQUEST_EDIT_EXPRESS) {
            // Result code 1 means a requery with a possibly changed express id; RESULT_OK carries
            // an edited number and remark.
            if ((resultCode == RESULT_OK || resultCode == 1)
                    && mSubExpress != null) {
                if (resultCode == RESULT_OK) {
                    String exnum = data.getStringExtra("exnum");
                    String remark = data.getStringExtra("remark");

                    // If the number changed, a copy carrying the old exid and exnum is added first
                    // and tagged deleted, before mSubExpress is overwritten; that order matters
                    // because the copy is built from the old values.
                    if (!TextUtils.equals(exnum, mSubExpress.exnum)) {
                        // 创建一个旧的expres,标记为删除
                        SubExpress oldExpress = OrderManager.getInstance().addSubExpress(
                                mOrder, mSubExpress.exid, mSubExpress.exnum,
                                null, false);
                        oldExpress.deletedTag = 1;
                        OrderManager.getInstance().updateSubExpress(oldExpress);

                        mSubExpress.exnum = exnum;
                        mSubExpress.progress.clear();
                        mSubExpress.remark = remark;
                        OrderManager.getInstance().updateSubExpress(mSubExpress);
                        // ExpressEditThread receives both the old and the edited item; the
                        // deleted-tagged copy is then passed on through deleteRemoteSubExpresses.
                        modifyExpress(oldExpress, mSubExpress);
                        // 编辑了一个已有的运单
                        mSubExpress = null;
                        OrderManager.getInstance().deleteRemoteSubExpresses(mOrder);
                        mSubExpressAdapter.notifyDataSetChanged();
                    } else if (!TextUtils.equals(remark, mSubExpress.remark)) {
                        mSubExpress.remark = remark;
                        OrderManager.getInstance().updateSubExpress(mSubExpress);
                        mSubExpressAdapter.notifyDataSetChanged();
                    }
                } else {// resultcode 1,重新查询快递.
                    // Requery path: exid and exnum are replaced, old progress is cleared, and
                    // refreshExpress shows the spinner and starts QuerySubExpressThread.
                    String exnum = data.getStringExtra("exnum");
                    String exid = data.getStringExtra("exid");
                    mSubExpress.exid = exid;
                    mSubExpress.exnum = exnum;
                    mSubExpress.progress.clear();
                    OrderManager.getInstance().updateSubExpress(mSubExpress);
                    refreshExpress(mSubExpress);
                    mSubExpress = null;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        // Dialog id 0 is the express type picker used by both the add button and a failed scan;
        // cancelling it goes to ZxingCancelListener.
        if (id == 0) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("选择快递类型")
                    .setItems(new String[] { "国外快递", "转运快递", "国内快递" },
                            new ExpressTypeClickListener(this))
                    .setOnCancelListener(new ZxingCancelListener(this))
                    .create();

        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Requires mOrder to be set beforehand, since onCreate calls this after reading the extra. The
     * title action text ("完成" for a new order, "操作" for an existing one) is what onClick checks
     * later to choose between finishing and opening the action menu.
     */
    private void initUi() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.add_express_btn).setOnClickListener(this);
        findViewById(R.id.add_ex_zxing).setOnClickListener(this);
        findViewById(R.id.action_snip).setOnClickListener(this);
        findViewById(R.id.action_update).setOnClickListener(this);
        findViewById(R.id.action_tag_complete).setOnClickListener(this);
        findViewById(R.id.action_del).setOnClickListener(this);

        mActionLayout = findViewById(R.id.action_layout);
        mActionLayout.setOnClickListener(this);
        mOrderNameEdit = (EditText) findViewById(R.id.input_order);

        mListView = (ListView) findViewById(R.id.add_order_sub_express_list);
        mSubExpressAdapter = new AddOrderExpressAdapter(this);
        mListView.setAdapter(mSubExpressAdapter);
        mListView.setOnItemClickListener(this);

        if (mOrder != null) {
            mOrderNameEdit.setText(mOrder.title);
        }

        TextView rightView = (TextView) findViewById(R.id.title_action);
        rightView.setOnClickListener(this);

        if (mOrder == null) {
            rightView.setText("完成");
        } else {
            rightView.setText("操作");
            updateOrderState();
        }
    }

    /**
     * Requires a non-null mOrder. A completed order shows the completed banner, locks the name
     * field, hides the add controls and flips the tag label; the update action appears only when
     * the order has items and is not completed.
     */
    final void updateOrderState() {

        View completedView = findViewById(R.id.order_completed);
        TextView tagCompleteView = (TextView) findViewById(R.id.action_tag_complete);
        View addLayout = findViewById(R.id.add_layout);

        if (mOrder.isCompleted) {
            completedView.setVisibility(View.VISIBLE);
            mOrderNameEdit.setEnabled(false);
            tagCompleteView.setText("取消标记完成");
            addLayout.setVisibility(View.INVISIBLE);
        } else {
            completedView.setVisibility(View.GONE);
            mOrderNameEdit.setEnabled(true);
            tagCompleteView.setText("标记完成");
            addLayout.setVisibility(View.VISIBLE);
        }

        View updateView = findViewById(R.id.action_update);

        if (mOrder.items.size() != 0 && !mOrder.isCompleted) {
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects mExpressInfo to hold the chosen type. A number counts as a duplicate only when both
     * exnum and exid match; the same number under another express type is still added.
     */
    private void addNewSubExpress(final String exnum, String remark) {

        if (mOrder != null) {
            for (SubExpress e : mOrder.items)
                if (TextUtils.equals(e.exnum, exnum)
                        && TextUtils.equals(mExpressInfo.exid, e.exid)) {
                    Toast.makeText(this, "该快递单已添加到运单中", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
        }

        final SubExpress express = OrderManager.getInstance().addSubExpress(mOrder,
                mExpressInfo.exid, exnum, remark, true);
        express.isRefreshing = true;
        // The remark is also set on the returned object so the list shows it before any query
        // returns.
        express.remark = remark;

        mSubExpressAdapter.notifyDataSetChanged();
        // The query thread starts only while isCreated is 0 or 1, and 0 is raised to 2 and saved
        // first; for example isCreated 0 becomes 2 and OrderQueryThread runs. Any other value just
        // clears the refreshing flag.
        if (mOrder.isCreated == 0
                || mOrder.isCreated == 1) {

            if (mOrder.isCreated == 0) {
                mOrder.isCreated = 2;
                OrderManager.getInstance().updateOrder(mOrder);
            }

            new OrderQueryThread(this, exnum, express).start();
        } else {
            express.isRefreshing = false;
            mSubExpressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the JSON array and item in an AddExpressesRunnable without running it; the caller
     * decides where it runs.
     */
    final Runnable parseExpress(final SubExpress e, JSONArray jo) {
        return new AddExpressesRunnable(this, jo, e);
    }

    /**
     * Does no duplicate check of its own; addFExpress performs that check before calling it.
     */
    private void addSubExpress(String exid, String exnum) {
        SubExpress express = OrderManager.getInstance().addSubExpress(mOrder, exid, exnum,
                null, true);
        express.isRefreshing = true;
        mSubExpressAdapter.notifyDataSetChanged();
        new QueryExpressThread(this, exid, exnum, express).start();
    }

    /**
     * Adds the (exid, key) pair as a new item only if no existing item matches both values. The
     * toast then names the original express of sub and the express it was transferred to.
     */
    final void addFExpress(final SubExpress sub, final String exid,
            final String key) {

        boolean exists = false;
        for (SubExpress e : mOrder.items) {
            if (TextUtils.equals(exid, e.exid)
                    && TextUtils.equals(key, e.exnum))
                exists = true;
        }
        if (!exists) {
            addSubExpress(exid, key);
            // findExpress never returns null; an unknown exid or sub.exid just gives an empty
            // name.
            String sname = ExpressManager.getInstance().findExpress(exid).name;

            Toast.makeText(
                    this,
                    "快递“"
                            + ExpressManager.getInstance().findExpress(sub.exid).name
                            + "”已转“"
                            + sname
                            + "”，自动为你添加快递", Toast.LENGTH_SHORT)
                    .show();

        }

    }

    /**
     * Skipped when isCreated is 2. A snapshot of the items is refreshed, and the latch is sized by
     * the item count, not by the four threads.
     */
    final void refreshOrder(Order order) {

        if (order.isCreated == 2) {
            return;
        }
        ArrayList<SubExpress> subs = new ArrayList<SubExpress>();
        subs.addAll(order.items);

        int size = subs.size();
        for (int i = 0; i < size; i++) {
            subs.get(i).isRefreshing = true;
        }
        mSubExpressAdapter.notifyDataSetChanged();
        CountDownLatch signal = new CountDownLatch(size);

        // 开四个线程.
        ArrayList<SubExpress> t1 = new ArrayList<SubExpress>();
        ArrayList<SubExpress> t2 = new ArrayList<SubExpress>();
        ArrayList<SubExpress> t3 = new ArrayList<SubExpress>();
        ArrayList<SubExpress> t4 = new ArrayList<SubExpress>();
        // Round-robin split by index modulo 4; for example, with 6 items t1 gets indexes 0 and 4,
        // t2 gets 1 and 5, t3 gets 2 and t4 gets 3. All four threads start even when a list is
        // empty.
        for (int i = 0; i < size; i++) {
            switch (i % 4) {
            case 0:
                t1.add(subs.get(i));
                break;
            case 1:
                t2.add(subs.get(i));
                break;
            case 2:
                t3.add(subs.get(i));
                break;
            case 3:
                t4.add(subs.get(i));
                break;
            }
        }

        refreshSubExpress(order.order_id, signal, t1);
        refreshSubExpress(order.order_id, signal, t2);
        refreshSubExpress(order.order_id, signal, t3);
        refreshSubExpress(order.order_id, signal, t4);

        // AwaitUpdateThread waits on the same latch, so work that follows the refresh runs only
        // after the latch reaches zero.
        new AwaitUpdateThread(this, signal, order).start();

    }

    private void refreshSubExpress(String orderId, CountDownLatch signal,
            ArrayList<SubExpress> list) {
        new QueryAllExpressThread(this, list, orderId, signal).start();
    }

    /**
     * Marks the item as refreshing and redraws before the query thread starts, so the spinner
     * appears at once.
     */
    void refreshExpress(SubExpress express) {
        express.isRefreshing = true;
        mSubExpressAdapter.notifyDataSetChanged();
        new QuerySubExpressThread(this, express).start();
    }

    private void modifyExpress(SubExpress oldExpres, SubExpress newExpress) {
        newExpress.isRefreshing = true;
        mSubExpressAdapter.notifyDataSetChanged();
        new ExpressEditThread(this, oldExpres, newExpress).start();

    }

    /**
     * Only builds the runnable; callers post it wherever the adapter must be notified.
     */
    @SuppressWarnings("unchecked")
    final Runnable notifyListAdapter() {
        return new NotifyAdapterRunnable(this);
    }

    /**
     * A progress dialog stays up while ExpressDeleteThread runs.
     */
    void deleteSubExpress(final SubExpress express) {

        showSuperProgress();
        new ExpressDeleteThread(this, express).start();
    }

    private void delSubExpress(SubExpress express) {
        // The item is tagged deleted and taken out of the visible list first. An order never
        // created (isCreated 0) then has the item removed from storage; otherwise the tagged item
        // is kept as an update.
        express.deletedTag = 1;
        mOrder.items.remove(express);
        mSubExpressAdapter.notifyDataSetChanged();

        OrderManager.getInstance().updateSubExpress(express);
        updateOrderState();
        if (mOrder.isCreated == 0) {
            // 没有创建过
            OrderManager.getInstance().removeSubExpress(mOrder, express);
        } else {
            OrderManager.getInstance().updateSubExpress(express);
        }
    }

    /**
     * Completed orders get a reduced menu: share, delete, cancel.
     */
    private void showCompletedActionDialog(int position) {
        SubExpress express = mSubExpressAdapter.getExpress(position);

        ExpressInfo expressInfo = ExpressManager.getInstance().findExpress(
                express.exid);
        String name = expressInfo.name;

        new AlertDialog.Builder(this)
                .setTitle(name + ":" + express.exnum)
                .setItems(new String[] { "分享", "删除", "取消" },
                        new ItemActionListener(this, position, express)).show();

    }

    /**
     * Open orders get the full menu: update now, edit number, delete number, share order.
     */
    private void showActionDialog(int position) {
        SubExpress express = mSubExpressAdapter.getExpress(position);
        ExpressInfo expressInfo = ExpressManager.getInstance().findExpress(
                express.exid);
        String name = expressInfo.name;

        new AlertDialog.Builder(this)
                .setTitle(name + ":" + express.exnum)
                .setItems(new String[] { "立即更新", "编辑单号", "删除单号", "分享运单" },
                        new ItemActionMenuListener(this, position, express))
                .show();

    }

    /**
     * 显示更多布局
     */
    private void showMoreLayout() {

        final Animation animation = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);

        mActionLayout.setVisibility(View.VISIBLE);
        mActionLayout.startAnimation(animation);
        mActionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏更多布局
     */
    private void hiddenMoreLayout() {

        // The view is hidden, the fade-out is started on it, and it is then set to GONE so it no
        // longer takes layout space.
        final Animation animation = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);

        mActionLayout.setVisibility(View.INVISIBLE);
        mActionLayout.startAnimation(animation);
        mActionLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the capture directory when missing; a failed mkdirs returns false.
     */
    private boolean checkFsWritable() {
        File directory = new File(Constants.CAPTURE_DIR);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        return directory.canWrite();
    }

    /**
     * Only a mounted external store with a writable capture directory gives true; read-only and
     * every other state give false.
     */
    final boolean hasStorage() {

        boolean ret = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            ret = checkFsWritable();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            ret = false;
        }

        return ret;

    }

    final void captureScreenToShare() {
        View root = getWindow().getDecorView();
        View view = root.findViewById(R.id.bg_view);

        // Wide views are scaled down before capture; for example w=720 and h=1280 give ratio 0.8
        // and a 576x1024 bitmap, while w=480 stays at full size.
        int w = view.getWidth();
        int h = view.getHeight();
        float ratio = 1;// 100%
        if (w > 480) {
            ratio = 0.8f;// 缩小到80%
        }
        captureBmp = Bitmap.createBitmap((int) (w * ratio), (int) (h * ratio),
                Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(captureBmp);
        canvas.scale(ratio, ratio);
        // The canvas scale matches the bitmap size, so the whole view fits into the smaller
        // bitmap.
        view.draw(canvas);

        // Reverses what the action_snip click set: the capture flag is cleared and the title name
        // returns in place of the icon.
        mCaptureScreening = false;

        mSubExpressAdapter.notifyDataSetChanged();

        findViewById(R.id.title_icon).setVisibility(View.GONE);
        findViewById(R.id.title_name).setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.capture_layout, null);
        ImageView img = (ImageView) contentView.findViewById(R.id.img);
        img.setImageBitmap(captureBmp);

        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        builder.setView(contentView);
        builder.setTitle("截图");
        // The save and share buttons both receive the preview ImageView together with this
        // activity.
        builder.setPositiveButton("保存到相册", new AddOrderSaveCaptureListener(this, img));
        builder.setNeutralButton("分享到。。。", new AddOrderShareCaptureListener(this, img));
        builder.create().show();
    }

    final void shareTo() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses the last capture to PNG; the quality value of 100 has no effect for PNG.
        captureBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        ShareContent content = new ShareContent();
        content.setContent("#海淘通截图分享#");
        content.addImageByContent(baos.toByteArray());

        App.getInstance().share(this, content);
    }

    private void showTagCompletedDialog() {

        // Marking an order complete asks for confirmation first, because the message says push
        // updates for this order will stop; CompleteTagListener carries out the change.
        new AlertDialog.Builder(this)
                .setTitle("提示:")
                .setMessage("标记完成运单,将不再收到该运单的推送更新提醒,确定标记完成?")
                .setPositiveButton("确定",
                        new CompleteTagListener(this))
                .setNegativeButton("取消", null).show();
    }

    private void closeInput() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(mOrderNameEdit.getWindowToken(), 0);
    }

    /**
     * Focus is requested before showSoftInput, since the keyboard attaches to the focused field.
     */
    void showInput() {
        mOrderNameEdit.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(mOrderNameEdit, 0);
    }

    /**
     * Writes the bitmap as a JPEG file into the capture directory and returns null if writing
     * throws. Otherwise it registers the file in MediaStore with its path and size and returns the
     * URI that insert produces.
     */
    final Uri addImage(final ContentResolver cr, final String name,
            final Bitmap source) {

        OutputStream outputStream = null;
        String filePath = Constants.CAPTURE_DIR + "/" + name;

        try {
            File dir = new File(Constants.CAPTURE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(Constants.CAPTURE_DIR, name);
            outputStream = new FileOutputStream(file);
            source.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {

            return null;
        } finally {

            // The flush and close happen in finally, so the file length read below is taken after
            // the stream is closed.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        long fileLength = new File(Constants.CAPTURE_DIR, name).length();
        // 生成URI

        final ContentValues values = new ContentValues(5);
        values.put(Images.Media.TITLE, "海淘通截图分享");
        values.put(Images.Media.DISPLAY_NAME, name);
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(Images.ImageColumns.DATA, filePath);
        values.put(Images.ImageColumns.SIZE, fileLength);

        return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Expects a "key##body" string with a non-empty key; for example "ABC##xyz" gives key "ABC"
     * and body "xyz", while a leading "##" or no "##" at all returns false.
     */
    private boolean handleScanResult(String result) {
        int index = result.indexOf("##");

        if (index > 0) {
            String key = result.substring(0, index);

            String body = result
                    .substring(index + 2, result.length());
            String rkey = ScanCodeDecoder.decode(key, body);

            // Every false return below stores the key part as the pending number, so the type
            // picker that follows adds the key rather than the whole scanned text.
            if (TextUtils.isEmpty(rkey)) {
                // 可能是二维码扫错了，默认执行zxing扫描
                mZxingResultExpress = key;
                return false;
            } else {

                // The decoded text is split on "||" and its first field is used as the express id;
                // that id must match a known express for the scan to be accepted.
                String[] data = rkey.split("\\|\\|");
                if (data == null || data.length == 0) {
                    mZxingResultExpress = key;
                    return false;
                }
                String exid = data[0];
                ExpressInfo expressInfo = ExpressManager.getInstance().findExpress(exid);

                if (TextUtils.isEmpty(expressInfo.exid)) {
                    mZxingResultExpress = key;
                    return false;
                } else {

                    // As with a manual choice, an order is created from the typed name if none
                    // exists yet, before the number is added.
                    if (mOrder == null) {
                        mOrder = OrderManager.getInstance()
                                .createOrder(
                                        mOrderNameEdit.getText().toString().trim());
                        mOrderNameEdit.setText(mOrder.title);
                    }

                    mExpressInfo = expressInfo;
                    addNewSubExpress(key, null);
                    mZxingResultExpress = null;
                    return true;
                }
            }
        } else {
            return false;
        }

    }

    /**
     * A progress dialog is shown while OrderUpdateThread sends the title and completed state.
     */
    void updateOrder(Order order, String title, boolean isCompleted) {
        showSuperProgress();
        new OrderUpdateThread(this, order, title, isCompleted).start();
    }

    private void onFinish() {

        OrderManager.getInstance().syncPendingOrders();
        OrderManager.getInstance().deleteRemoteSubExpresses(mOrder);
    }

    final void copyToClip(String text) {

        // API 11 and later use the content ClipboardManager, with the text doubling as the clip
        // label; older levels fall back to the text clipboard.
        int version = Build.VERSION.SDK_INT;
        if (version >= 11) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData cd = ClipData.newPlainText(text, text);
            cmb.setPrimaryClip(cd);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
    }

    @Override
    protected void onPause() {
        // The title is saved only when it is non-empty and differs from the stored one. A typed
        // name with no order yet creates the order here, so leaving the screen keeps it.
        String text = mOrderNameEdit.getText().toString().trim();

        if (mOrder != null) {
            if (!TextUtils.isEmpty(text)
                    && !TextUtils.equals(text, mOrder.title)) {
                mOrder.title = text;
                // update = 1 is set before saving the changed title.
                mOrder.update = 1;
                OrderManager.getInstance().updateOrder(mOrder);
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                mOrder = OrderManager.getInstance().createOrder(text);
                mOrder.update = 1;
                OrderManager.getInstance().updateOrder(mOrder);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending order saves and deferred number deletes are started when the screen closes, even
        // when mOrder is still null.
        OrderManager.getInstance().syncPendingOrders();
        OrderManager.getInstance().deleteRemoteSubExpresses(mOrder);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back first closes an open action menu and consumes the key; otherwise it goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActionLayout.getVisibility() == View.VISIBLE) {
                hiddenMoreLayout();
                ret = true;
            }
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {

        // Every click hides the soft keyboard before it is dispatched.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mOrderNameEdit.getWindowToken(), 0);

        switch (v.getId()) {
        case R.id.title_back:

            finish();

            break;
        case R.id.add_express_btn:

            // Both ways of adding a number stop at 50 items per order.
            if (mOrder != null && mOrder.items.size() >= 50) {
                Toast.makeText(this, "一个运单最多包含50个快递号", Toast.LENGTH_SHORT).show();
            } else {
                showDialog(0);
            }
            StatService.onEvent(AddOrderPullActivity.this, "od_add_btn", "");
            break;
        case R.id.add_ex_zxing:
            if (mOrder != null && mOrder.items.size() >= 50) {
                Toast.makeText(this, "一个运单最多包含50个快递号", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, Constants.REQUEST_SCAN);
            }
            break;
        case R.id.title_action:
            TextView tv = (TextView) v;

            // The label set in initUi decides the action: "完成" finishes, and any other label
            // toggles the action menu.
            if (tv.getText().toString().equals("完成")) {
                finish();
            } else {
                if (mActionLayout.getVisibility() != View.VISIBLE) {
                    final Animation animation = AnimationUtils.loadAnimation(
                            this, android.R.anim.fade_in);
                    mActionLayout.setVisibility(View.VISIBLE);
                    mActionLayout.startAnimation(animation);
                    mActionLayout.setVisibility(View.VISIBLE);
                    StatService.onEvent(AddOrderPullActivity.this,
                            "od_handle_btn", "");
                } else {
                    hiddenMoreLayout();
                }
            }

            break;

        case R.id.action_layout:
            hiddenMoreLayout();
            break;

        case R.id.action_snip:
            // The list is redrawn in capture mode and the title swapped before ShareScreenRunnable
            // is queued on the main looper, so the capture does not run inside this click.
            mCatureScreenType = ORDER_CATURE_SCREEN;
            mActionLayout.setVisibility(View.GONE);
            findViewById(R.id.title_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.title_name).setVisibility(View.GONE);
            mCaptureScreening = true;
            mSubExpressAdapter.notifyDataSetChanged();

            new Handler().post(new ShareScreenRunnable(this));
            break;
        case R.id.action_update:
            if (mOrder != null) {
                // An order never created (isCreated 0) is marked 2, saved, and handed to
                // AddOrderCreateThread; any other order goes to refreshOrder, which itself does
                // nothing when isCreated is 2.
                if (mOrder.isCreated == 0) {
                    mOrder.isCreated = 2;
                    OrderManager.getInstance().updateOrder(mOrder);
                    new AddOrderCreateThread(this).start();
                } else

                {
                    refreshOrder(mOrder);

                }
                StatService
                        .onEvent(AddOrderPullActivity.this, "od_h_update", "");
            }
            hiddenMoreLayout();

            break;
        case R.id.action_tag_complete:
            // Un-marking is sent at once, while marking complete goes through the confirmation
            // dialog.
            if (mOrder.isCompleted) {
                updateOrder(mOrder, mOrder.title, false);
            } else {
                showTagCompletedDialog();
            }
            hiddenMoreLayout();

            break;
        case R.id.action_del:
            delOrder(mOrder);
            hiddenMoreLayout();
            StatService.onEvent(AddOrderPullActivity.this, "od_h_delete", "");

            break;
        case R.id.add_order_item_action_btn:
            // The row button's tag holds its list position as an Integer, which indexes the
            // adapter.
            int index = (Integer) v.getTag();

            if (mOrder.isCompleted) {
                showCompletedActionDialog(index);
            } else {
                showActionDialog(index);
            }
            break;
        }

    }

    private void delOrder(Order order) {
        showSuperProgress();

        // Orders not yet created remotely (isCreated 0) are deleted only locally, and the screen
        // closes at once, as it does after a server delete.
        if (order.isCreated != 0) {
            // The server delete runs on OrderDeleteThread, and the progress dialog stays up
            // meanwhile.
            new OrderDeleteThread(this, order).start();
        } else {

            OrderManager.getInstance().deleteOrder(order);
            dismissProgress();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

        // Tapping the expanded row again collapses it; tapping another row moves the expansion
        // there.
        if (i == mExpandItem) {
            mExpandItem = -1;
        } else {
            mExpandItem = i;
        }
        mSubExpressAdapter.notifyDataSetChanged();
    }
}
