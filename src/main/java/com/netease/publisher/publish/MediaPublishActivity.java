/*
 * Abstract publish screen that pairs a text field with a grid of chosen media; a subclass supplies
 * the selector and detail activity classes and the presenter through getPresenter(). Taps on the
 * grid, the header buttons and activity results go to MediaPublishPresenter, which edits
 * PublisherCache and calls back through the MediaPublishView methods to refresh the adapter, show
 * errors or finish. Each text edit and each list update re-checks whether the publish button in
 * the header is enabled. finish() clears the shared cache, so a selection does not carry over into
 * the next time the screen opens.
 */
package com.netease.publisher.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.publisher.R;
import com.netease.publisher.base.BaseActivity;
import com.netease.publisher.base.BaseOnRecyclerItemClickListener;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.common.Config;
import com.netease.publisher.common.Utils;
import com.netease.publisher.detail.MediaDetailActivity;
import com.netease.publisher.selector.MediaSelectorActivity;
import com.netease.publisher.views.GragItemTouchCallback;
import com.netease.publisher.views.MediaBaseDecoration;

import java.util.List;

/**
 * @ClassName: MediaPublishActivity
 * @Description: 发布页面
 */
public abstract class MediaPublishActivity<S extends MediaSelectorActivity, D extends MediaDetailActivity>
        extends BaseActivity implements MediaPublishView, TextWatcher, MediaPublishAdapter.OnItemClickListener {

    /**
     * Column count for image grids; it must be applied to both mGridLayoutManager and
     * mMediaBaseDecoration at the same time.
     */
    private static final int SPANCOUNT_IMAGE = 3;

    private static final int SPANCOUNT_VIDEO = 1;

    private static final int SPACING = 5;

    private static final boolean INCLUDEEDGE = true;

    private MediaPublishPresenter mPresenter;

    /**
     * Starts with the image span count; setDataAndNotify and notifyItemRemoved switch it between
     * one and three columns later.
     */
    private GridLayoutManager mGridLayoutManager = new GridLayoutManager(getBaseContext(), SPANCOUNT_IMAGE);

    private MediaPublishAdapter mAdapter;

    /**
     * Holds its own span count, which is kept equal to the layout manager's so the spacing matches
     * the columns.
     */
    private MediaBaseDecoration mMediaBaseDecoration = new MediaBaseDecoration(SPANCOUNT_IMAGE, SPACING, INCLUDEEDGE);

    private RecyclerView mRecyclerView;

    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass returns a layout id to replace the default layout; zero or a negative value
        // keeps media_publish_layout.
        int layoutResId = getContentViewResource();
        if (layoutResId <= 0) {
            setContentView(R.layout.media_publish_layout);
        } else {
            setContentView(layoutResId);
        }
        initHeaderView(R.string.publisher_cancel, R.string.publisher_publish_title, R.string.publisher_publish);

        EditText mEditText = (EditText) findViewById(R.id.media_publish_edt);
        if (mEditText != null) {
            mEditText.setHint(R.string.publisher_publish_edt_hint);
            mEditText.addTextChangedListener(this);
        }

        mRecyclerView = (RecyclerView) this.findViewById(R.id.media_publish_recyclerview);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.addItemDecoration(mMediaBaseDecoration);

            mAdapter = new MediaPublishAdapter(this, R.layout.media_publish_item_layout, R.id.media_publish_item_img,
                    R.id.media_publish_item_img_shade, R.id.media_publish_item_delete, R.id.media_publish_item_start);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);

            // While the add tile is shown it takes the last adapter position, so a move onto that
            // position is refused and the tile stays at the end; moves are also refused before
            // mAdapter exists.
            mItemTouchHelper = new ItemTouchHelper(new GragItemTouchCallback(mAdapter) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder
                        target) {
                    boolean moveEnable = false;
                    if (mAdapter != null) {
                        if (!mAdapter.isAddViewEnabled()) {
                            moveEnable = super.onMove(recyclerView, source, target);
                        } else if (target.getAdapterPosition() != mAdapter.getItemCount() - 1) {
                            moveEnable = super.onMove(recyclerView, source, target);
                        }
                    }
                    return moveEnable;
                }
            });
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

            // A long press starts a drag on any media tile, but never on the add tile, and never
            // in video mode.
            mRecyclerView.addOnItemTouchListener(new BaseOnRecyclerItemClickListener(mRecyclerView) {
                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh) {
                    super.onItemLongClick(vh);
                    boolean startDrag = false;

                    if (!mAdapter.isAddViewEnabled()) {
                        startDrag = true;
                    } else if (vh.getAdapterPosition() != mAdapter.getItemCount() - 1) {
                        startDrag = true;
                    }

                    // In video mode the list is laid out one item per row, and every drag is
                    // blocked, whatever the position.
                    if (mPresenter != null && mPresenter.isVideoType()) {
                        startDrag = false;
                    }

                    if (startDrag) {
                        mItemTouchHelper.startDrag(vh);
                    }
                }
            });
        }
        // The presenter is fetched last, so any callback that runs earlier sees null: its handlers
        // do nothing and isPublishEnabled returns false.
        mPresenter = (MediaPublishPresenter) getPresenter();
    }

    @Override
    public void finish() {
        // Runs on both paths that close the screen, after a publish and after going back, so the
        // cached list and select type are reset each time.
        PublisherCache.getInstance().clear();
        super.finish();
    }

    @Override
    protected void onLTVClick(View v) {
        super.onLTVClick(v);
        if (mPresenter != null) {
            mPresenter.back();
        }
    }

    @Override
    protected void onRTVClick(View v) {
        super.onRTVClick(v);
        if (mPresenter != null) {
            EditText mEditText = (EditText) findViewById(R.id.media_publish_edt);
            // The text is read when the button is tapped; the presenter's publish checks the
            // length and whether it is blank.
            String content = mEditText.getText().toString();
            mPresenter.publish(content);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts chars in the edited text, with whitespace included.
        int length = s.toString().length();

        TextView mTextView = (TextView) findViewById(R.id.media_publish_edt_alter);
        if (mTextView != null) {
            mTextView.setText(length + "/" + Config.MAX_EDITTEXT_LENGTH);
            // The counter shows only once the limit is exceeded; with a limit of 10, eleven chars
            // show "11/10", and ten chars hide it.
            mTextView.setVisibility(length > Config.MAX_EDITTEXT_LENGTH ? View.VISIBLE : View.GONE);
        }

        // Re-evaluated on each edit, so the button follows the length limit straight away.
        setPublishViewEnabled();
    }

    @Override
    public void onItemClick(MediaInfo mediaInfo, int position, View v) {
        if (mPresenter != null) {
            // The adapter position is handed to the presenter, which passes it to the detail page
            // as the "position" extra.
            mPresenter.onItemClick(this, getDetailActivityClass(), position);
        }
    }

    @Override
    public void onDeleteClick(MediaInfo mediaInfo, int position, View v) {
        if (mPresenter != null) {
            mPresenter.onDeleteClick(mediaInfo);
        }
    }

    @Override
    public void onAddClick(int position, View v) {
        if (mPresenter != null) {
            mPresenter.onAddClick(this, getSelectorActivityClass());
        }
    }

    public abstract Class<D> getDetailActivityClass();

    public abstract Class<S> getSelectorActivityClass();

    /**
     * Called by the presenter after an activity result reloads the cache; spans change before the
     * adapter is refreshed, so the new layout is used for the new data.
     */
    @Override
    public void setDataAndNotify(List<MediaInfo> mediaInfos, int selectType) {
        // SELECT_TYPE_VEDIO lays media out one per row; every other type uses the three-column
        // grid. The layout manager and the decoration must keep the same span count or the spacing
        // goes wrong.
        if (selectType == Config.SELECT_TYPE_VEDIO) {
            mGridLayoutManager.setSpanCount(SPANCOUNT_VIDEO);
            mMediaBaseDecoration.setSpanCount(SPANCOUNT_VIDEO);
        } else {
            mGridLayoutManager.setSpanCount(SPANCOUNT_IMAGE);
            mMediaBaseDecoration.setSpanCount(SPANCOUNT_IMAGE);
        }

        if (mAdapter != null) {
            mAdapter.setData(mediaInfos, selectType);
        }

        setPublishViewEnabled();
    }

    /**
     * Called by the presenter after a delete, with the position the item held before it was
     * removed.
     */
    @Override
    public void notifyItemRemoved(int position, int selectType) {
        // Same span rule as setDataAndNotify: removing the last item can reset the select type to
        // SELECT_TYPE_NONE, which switches back to three columns.
        if (selectType == Config.SELECT_TYPE_VEDIO) {
            mGridLayoutManager.setSpanCount(SPANCOUNT_VIDEO);
            mMediaBaseDecoration.setSpanCount(SPANCOUNT_VIDEO);
        } else {
            mGridLayoutManager.setSpanCount(SPANCOUNT_IMAGE);
            mMediaBaseDecoration.setSpanCount(SPANCOUNT_IMAGE);
        }

        if (mAdapter != null) {
            mAdapter.setDataRemoved(position, selectType);
        }

        setPublishViewEnabled();
    }

    @Override
    public void onPublishClick() {
        finish();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void checkPublishError(int type) {
        // The type tells which toast to show; the presenter sends SELECT_TYPE_NONE for a text
        // failure, and that takes the last branch.
        if (type == Config.SELECT_TYPE_IMAGE) {
            Toast.makeText(this, "没有选择图片发送", Toast.LENGTH_SHORT).show();
        } else if (type == Config.SELECT_TYPE_VEDIO) {
            Toast.makeText(this, "没有选择视频发送", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "请输入发布内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SELECTOR_REQUEST_CODE comes from the selector and DETAIL_REQUEST_CODE from the detail
        // page; each result code must match for the cache to be reloaded into the list.
        if (requestCode == Config.SELECTOR_REQUEST_CODE && resultCode == Config.SELECTOR_RESULT_CODE && mPresenter != null) {
            // The selector has written its picks into PublisherCache, so the list is reloaded from
            // the cache and not from the Intent.
            mPresenter.setPublishMediaInfos();
        } else if (requestCode == Config.DETAIL_REQUEST_CODE && resultCode == Config.DETAIL_RESULT_CODE && mPresenter !=
                null) {
            mPresenter.setPublishMediaInfos();
        }
    }

    /**
     * Shared by the text watcher and both list callbacks so the header's right button matches
     * isPublishEnabled.
     */
    protected void setPublishViewEnabled() {
        boolean enable = isPublishEnabled();
        setRTVEnabled(enable);
    }

    /**
     * Text of 1 to MAX_EDITTEXT_LENGTH chars enables publishing; empty text enables it only when
     * the cache holds media; text over the limit disables it whatever media there is. With a limit
     * of 10: 5 chars gives true, 0 chars with 2 images gives true, 0 chars with none gives false,
     * 11 chars gives false.
     */
    protected boolean isPublishEnabled() {
        boolean enable = false;

        EditText mEditText = (EditText) findViewById(R.id.media_publish_edt);
        if (mEditText != null && mPresenter != null) {
            int length = mEditText.getText().toString().length();
            if (length >= 0 && length <= Config.MAX_EDITTEXT_LENGTH) {
                if (length != 0) {// 文本内容不为空
                    enable = true;
                } else {
                    if (mPresenter.getPublishMediaInfos() != null && !mPresenter.getPublishMediaInfos().isEmpty()) {// 媒体内容不为空
                        enable = true;
                    }
                }
            }
        }

        return enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // On each ACTION_DOWN, Utils.isShouldHideInput decides from the focused view and the event
        // whether to hide the soft keyboard; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (Utils.isShouldHideInput(view, ev)) {
                InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // Later events go to the window first, and to onTouchEvent only when the window does
            // not consume them.
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

}
