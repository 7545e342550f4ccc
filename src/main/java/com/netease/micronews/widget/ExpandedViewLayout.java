package com.netease.micronews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.R;
import com.netease.micronews.core.util.SystemUtils;

/**
 * Wraps a TextView that is capped at mMaxLines lines, plus a button that shows only when the last
 * visible line is cut off by ellipsis.
 */
public class ExpandedViewLayout extends RelativeLayout {

    private static final String TAG = "ExpandedViewLayout";
    /**每行span间距*/
    private float mLineSpacingExtra = 0f;
    /**每行span倍数*/
    private float mLineSpacingMultiplier = 1.0f;
    /**最大行数*/
    private int mMaxLines;
    /**文字颜色*/
    private int mTextColor;
    /**文字大小*/
    private float mTextSize;
    /**收起/展开按钮图标*/
    private int mExpandedBtnImg;
    /**是否支持点击展开*/
    private boolean isSupportExpand;

    private TextView mExpandedTV;//展开文本
    private ImageView mExpandedBtn;//展开按钮

    public ExpandedViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public ExpandedViewLayout(Context context) {
        this(context,null);
    }

    public ExpandedViewLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandedViewLayout);
        // Defaults to 7 lines when the attribute is absent.
        mMaxLines = typedArray.getInteger(R.styleable.ExpandedViewLayout_maxLines,7);
        mTextColor = typedArray.getColor(R.styleable.ExpandedViewLayout_textColor, 0xFFFFFFFF);
        mTextSize = typedArray.getDimension(R.styleable.ExpandedViewLayout_textSize, SystemUtils.sp2px(14));
        mLineSpacingExtra = typedArray.getDimension(R.styleable.ExpandedViewLayout_lineSpacingExtra, mLineSpacingExtra);
        // Read through getDimension, so a plain number is returned unscaled, while a value with a
        // unit would be converted to pixels.
        mLineSpacingMultiplier = typedArray.getDimension(R.styleable.ExpandedViewLayout_lineSpacingMultiplier, mLineSpacingMultiplier);
        // -1 marks "no icon set" and is checked before the image is applied.
        mExpandedBtnImg = typedArray.getResourceId(R.styleable.ExpandedViewLayout_expandedBtnImg, -1);
        isSupportExpand = typedArray.getBoolean(R.styleable.ExpandedViewLayout_isSupportExpand, false);
        typedArray.recycle();

        inflate(context,R.layout.bv_expandedview_layout,this);
        mExpandedTV = (TextView)findViewById(R.id.expandedTextView);
        mExpandedBtn = (ImageView)findViewById(R.id.expandedBtn);

        mExpandedTV.setMaxLines(mMaxLines);
        // A color of exactly 0xFFFFFFFF (-1 as an int) is skipped here, so the TextView keeps its
        // layout color. That also happens with the 0xFFFFFFFF default.
        if (mTextColor != -1) {
            mExpandedTV.setTextColor(mTextColor);
        }
        // mTextSize already holds pixels from getDimension or sp2px, so the pixel unit keeps it
        // from being scaled a second time.
        mExpandedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
        mExpandedTV.setLineSpacing(mLineSpacingExtra,mLineSpacingMultiplier);
        if (mExpandedBtnImg != -1) {
            mExpandedBtn.setImageResource(mExpandedBtnImg);
        }
        // Half of the extra line spacing pads the bottom of the button. With 8px extra spacing the
        // button gets 4px.
        mExpandedBtn.setPadding(0,0,0,(int)(mLineSpacingExtra/2));
        if (isSupportExpand) {
            mExpandedBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    expand();
                }
            });
        } else {
            // Without expand support, the button is made non-clickable and no listener is
            // attached.
            mExpandedBtn.setClickable(false);
        }
        // The button stays hidden until the ellipsis check finds text that is cut off.
        mExpandedBtn.setVisibility(View.GONE);
    }

    /**设置显示文字*/
    public void setText(CharSequence text) {
        setText(text,false);
    }

    /**
     * 设置显示文字
     * @param isExpanded 是否直接展开
     */
    public void setText(CharSequence text, boolean isExpanded) {
        mExpandedTV.setText(text);
        if (isExpanded) {
            expand();
        } else {
            dealExpandedTVEllipsisCount();
        }
    }

    /**设置展开*/
    public void expand() {
        // Integer.MAX_VALUE removes the line cap, and with it any ellipsis.
        mExpandedTV.setMaxLines(Integer.MAX_VALUE);
        mExpandedBtn.setVisibility(View.GONE);
    }

    /**设置最大显示行数*/
    public void setMaxLines(int maxLines) {
        // This changes only the TextView limit, not mMaxLines, and does not re-run the ellipsis
        // check or update the button.
        mExpandedTV.setMaxLines(maxLines);
    }

    /**设置是否支持点击展开*/
    public void setSupportExpand(boolean isSupportExpand) {
        // Only the field is updated. The listener and clickability set in init stay as they were.
        this.isSupportExpand = isSupportExpand;
    }

    /**处理展开layout判断*/
    private void dealExpandedTVEllipsisCount() {
        //measure为0，在post里面执行
        mExpandedTV.post(new Runnable() {
            @Override
            public void run() {
                boolean isEllipsized = false;
                Layout layout = mExpandedTV.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    NTLog.d(TAG,"lines = "+ lines);
                    // If the text is empty, there are zero lines and the button stays hidden.
                    if (lines > 0) {
                        // Only the last visible line can carry the ellipsis, so a positive count
                        // there means the text is truncated.
                        int ellipsisCount = layout.getEllipsisCount(lines - 1);
                        isEllipsized = ellipsisCount > 0;
                    } else {
                        isEllipsized = false;
                    }
                    if (isEllipsized) {
                        NTLog.d(TAG,"Text is ellipsized");
                    }
                } else {
                    NTLog.d(TAG,"Layout is null");
                }
                // The truncation result is stored as a Boolean tag on the button so other code can
                // read it.
                mExpandedBtn.setTag(isEllipsized);
                mExpandedBtn.setVisibility(isEllipsized?View.VISIBLE:View.GONE);
            }
        });
    }

}
