/*
 * Binds a list of image items to a grid of square cells, or to one sized cell when exactly one
 * item is shown. getItemCount caps the shown items at the maxCount given to the constructor, and
 * getItemViewType marks a lone item with type 1. onBindViewHolder sets the GIF or long-image
 * badge, computes the cell size, sets it on the item's SquareLayout and passes it to loadImage.
 * loadImage chooses among Glide GIF loading, center crop, fit center and the top-aligned
 * MatrixBitmapTransformation. A click on any cell collects the URLs of all items off the main
 * thread and hands them, with the clicked position, to the OnImageClickListener.
 */
package com.netease.micronews.widget.speeddial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.netease.cm.core.log.NTLog;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.core.util.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格View适配器
 */
public class SpeedDialAdapter extends RecyclerView.Adapter<SpeedDialAdapter.SpeedDialViewHolder> {
    /**
     * Upper bound in pixels for either side of a single image, converted from 225 dp when the
     * class initializes.
     */
    private static final float MAX_SIZE = SystemUtils.dp2px(225f);
    private static final float MIN_SIZE = SystemUtils.dp2px(100f);
    /**
     * Set by setDataAndNotify; while it is null, no rows are shown.
     */
    private List<SpeedDialItemBean> mData;
    private int mMaxCount;
    /**
     * Built once with the application context and reused for every image that needs it.
     */
    private BitmapTransformation mTransformation;

    private SpeedDialAdapter.OnImageClickListener mOnImageClickListener;

    public SpeedDialAdapter(int maxCount) {
        mMaxCount = maxCount;
        mTransformation = new MatrixBitmapTransformation(MNApplication.getInstance());
    }

    /**
     * The list is kept by reference and every row is rebound, so a later change to the caller's
     * list shows up on the next bind.
     */
    public void setDataAndNotify(List<SpeedDialItemBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public SpeedDialAdapter.SpeedDialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeedDialAdapter.SpeedDialViewHolder(parent, R.layout.bv_imageview_layout, viewType);
    }

    @Override
    public void onBindViewHolder(SpeedDialAdapter.SpeedDialViewHolder holder, final int position) {
        // mData is non-null here because getItemCount returns 0 while it is null, so no row gets
        // bound.
        final SpeedDialItemBean data = mData.get(position);
        // The GIF badge takes precedence over the long-image badge when an item is both.
        if (data.isGif()) {//gif
            holder.imageviewType.setVisibility(View.VISIBLE);
            holder.imageviewType.setImageResource(R.drawable.base_image_type_gif);
        } else if (data.isBig()) {//is big
            holder.imageviewType.setVisibility(View.VISIBLE);
            holder.imageviewType.setImageResource(R.drawable.base_image_type_big);
        } else {
            // The badge is hidden explicitly because a recycled holder may still show an earlier
            // item's badge.
            holder.imageviewType.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getImageUrl())) {
            // Defaults for a grid cell are full column width and wrap height; both constants are
            // negative, so the ratio below falls back to 1 and loadImage skips override.
            int imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean bigPic = false;
            // Sizing applies only to a lone item with a positive width and height; any other item
            // is treated as a grid cell.
            if (getItemViewType(position) == 1 && Math.min(data.getWidth(), data.getHeight()) > 0) {
                // Small images keep their natural pixel size; for example, 300x200 stays 300x200
                // when MAX_SIZE is 675.
                if (Math.max(data.getWidth(), data.getHeight()) < MAX_SIZE) {
                    imageWidth = data.getWidth();
                    imageHeight = data.getHeight();
                } else {
                    // Long images get a MAX_SIZE square. A wide one, such as 2000x800, is
                    // center-cropped, while a tall or square one keeps bigPic false and later goes
                    // through the top-aligned matrix transformation.
                    if (data.isBig()) {
                        imageWidth = (int) MAX_SIZE;
                        imageHeight = (int) MAX_SIZE;
                        if (data.getWidth() > data.getHeight()) {
                            bigPic = true;
                        }
                    } else {
                        // Otherwise the longer side is scaled to MAX_SIZE and the aspect ratio is
                        // kept: with MAX_SIZE 675, 1350x900 has ratio 1.5 and becomes 675x450, and
                        // 900x1350 becomes 450x675.
                        float ratio = data.getWidth() / (float) data.getHeight();
                        if (ratio >= 1.f) {
                            imageWidth = (int) MAX_SIZE;
                            imageHeight = (int) (MAX_SIZE / ratio);
                        } else {
                            imageHeight = (int) MAX_SIZE;
                            imageWidth = (int) (MAX_SIZE * ratio);
                        }
                    }
                }
            } else {
                // grid cells are center-cropped
                bigPic = true;
            }

            NTLog.w("feed image", "width = " + imageWidth + "; height = " + imageHeight);
            // The cell is resized on every bind because a recycled holder may have shown an image
            // of another size. The ratio set next is height over width, so 675x450 gives 0.667,
            // and it falls back to 1 for grid cells whose width is MATCH_PARENT.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(imageWidth, imageHeight));

            //for square layout
            holder.squareLayout.setRatio(imageWidth > 0 ? imageHeight / (float) imageWidth : 1.f);
            // single is true only for the lone item (view type 1).
            loadImage(data, imageWidth, imageHeight, getItemViewType(position) == 1, bigPic, holder.imageView);
        }

        // position is captured at bind time, so the click reports the index the row had when it
        // was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL list is built from all of mData, including items past maxCount that are
                // not shown, so the clicked position indexes into that full list.
                Observable.just(mData).map(new Function<List<SpeedDialItemBean>, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> apply(@NonNull List<SpeedDialItemBean> speedDialItemBeen) throws Exception {
                        ArrayList<String> imageList = new ArrayList<String>();
                        for (SpeedDialItemBean speedDialItemBean : speedDialItemBeen) {
                            imageList.add(speedDialItemBean.getImageUrl());
                        }
                        return imageList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<String>>() {
                    @Override
                    public void accept(ArrayList<String> imageurls) throws Exception {
                        // This runs on the main thread through observeOn; with no listener set,
                        // the list is discarded.
                        if (mOnImageClickListener != null) {
                            mOnImageClickListener.onImageClickListener(imageurls, position);
                        }
                    }
                });

            }
        });
    }

    /**
     * Picks the Glide request. Animated GIF loading is used only for a lone GIF. Every other item
     * gets a bitmap request that is center-cropped for grid cells and wide long images, passed
     * through mTransformation for other long images, and fit-centered otherwise. override applies
     * only when both sizes are positive, which happens only for a lone image with explicit
     * dimensions.
     */
    private void loadImage(SpeedDialItemBean data, int imageWidth, int imageHeight, boolean single,
                           boolean bigPic, ImageView imageView) {

        // GIFs in grid cells fall through to the bitmap branch and appear as still images.
        if (data.isGif() && single) {
            GifRequestBuilder<String> asGif = Glide.with(MNApplication.getInstance())
                    .load(data.getImageUrl())
                    .asGif();
            if (imageWidth > 0 && imageHeight > 0) {
                asGif = asGif.override(imageWidth, imageHeight);
            }
            // The RESULT disk cache strategy stores the resized, cropped GIF rather than the
            // source.
            asGif.centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } else {
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(MNApplication.getInstance()).load(data.getImageUrl());
            BitmapRequestBuilder<String, Bitmap> asBitmap = drawableTypeRequest.asBitmap();
            if (imageWidth > 0 && imageHeight > 0) {
                asBitmap = asBitmap.override(imageWidth, imageHeight);
            }
            if (bigPic) {
                asBitmap = asBitmap.centerCrop();
            } else {
                if (data.isBig()) {
                    asBitmap = asBitmap.transform(mTransformation);
                } else {
                    asBitmap = asBitmap.fitCenter();
                }
            }
            asBitmap.into(imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means a single shown item; every other row uses the base adapter's default type
        // 0.
        return position == 0 && getItemCount() == 1 ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, 12 items with maxCount 9 show 9 rows, and a null list shows none.
        return mData == null ? 0 : Math.min(mMaxCount, mData.size());
    }

    public class SpeedDialViewHolder extends RecyclerView.ViewHolder {

        /**
         * This is the inflated root, which the layout must declare as a SquareLayout because it is
         * cast directly.
         */
        public SquareLayout squareLayout;
        public SpeedDialImageView imageView;
        public ImageView imageviewType;

        public SpeedDialViewHolder(ViewGroup parent, @LayoutRes int layoutId, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            squareLayout = (SquareLayout) itemView;
            imageView = (SpeedDialImageView) itemView.findViewById(R.id.imageview);
            imageviewType = (ImageView) itemView.findViewById(R.id.imageviewType);
        }

    }


    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener {
        void onImageClickListener(ArrayList<String> images, int imagePosition);
    }

    /**
     * Scales a bitmap to cover outWidth by outHeight, keeps it top-aligned and centers it
     * horizontally when it is wider, and crops the overflow. It is used for long images that are
     * not wider than they are tall.
     */
    public static class MatrixBitmapTransformation extends BitmapTransformation {

        /**
         * Creates a new instance using the default {@link BitmapPool} returned by {@link
         * Glide#get(Context)}.
         *
         * @param context need @{link Application} Context
         */
        public MatrixBitmapTransformation(Context context) {
            super(context);
        }


        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            // Glide's pool may return null; in that case matrix allocates a new bitmap.
            Bitmap toReuse = pool.get(outWidth, outHeight, toTransform.getConfig() != null
                    ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);

            Bitmap transformed = matrix(toReuse, toTransform, outWidth, outHeight);

            // When matrix returns the input unchanged (the sizes already match) or null, the
            // pooled bitmap went unused, so it goes back to the pool or is recycled.
            if (toReuse != null && toReuse != transformed) {
                if (!pool.put(toReuse)) { // If the pool accepted the Bitmap, it can't be recycled.
                    toReuse.recycle();
                }
            }

            return transformed;
        }

        @Override
        public String getId() {
            // Glide uses this id in cache keys; every instance returns the class name, so all
            // instances share one key.
            return getClass().getName();
        }

        private Bitmap matrix(Bitmap recycled, Bitmap toCrop, int width, int height) {
            if (toCrop == null) {
                return null;
            }
            // The input is already the target size, so nothing is drawn and transform hands the
            // pooled bitmap back.
            if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
                return toCrop;
            }

            float targetWidth = width;
            float targetX = 0;
            float targetY = 0;
            float targetHeight = height;
            float scale = 0.0f;
            Matrix m = new Matrix();
            // scale to cover the target; wide images are centered horizontally, tall ones stay top-aligned
            if (toCrop.getWidth() * targetHeight > targetWidth * toCrop.getHeight()) {
                // For a 675x675 target, a 1000x500 image is wider: scale 675/500 = 1.35 gives
                // 1350x675, and targetX = (675 - 1350) / 2 = -337.5. A 500x1000 image also uses
                // scale 1.35, becomes 675x1350 and loses its bottom 675 pixels.
                scale = (float) targetHeight / toCrop.getHeight();
                targetX = (targetWidth - scale * toCrop.getWidth()) * 0.5f;
            } else {
                scale = (float) targetWidth / toCrop.getWidth();
            }

            m.setScale(scale, scale);
            // Offsets are rounded to whole pixels, so -337.5 becomes -337; targetY always stays 0.
            m.postTranslate((int) (targetX + 0.5f), (int) (targetY + 0.5f));
            NTLog.d("MatrixTransform", ";dx:" + targetX + "===;dy:" + targetY);


            Bitmap result;
            if (recycled != null) {
                result = recycled;
            } else {
                // getSafeConfig falls back to ARGB_8888 when the source reports no config.
                result = Bitmap.createBitmap(width, height, getSafeConfig(toCrop));
            }
            // Copies the source's hasAlpha flag onto the result so that transparency carries over.
            TransformationUtils.setAlpha(toCrop, result);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            canvas.drawBitmap(toCrop, m, paint);
            return result;
        }

        private Bitmap.Config getSafeConfig(Bitmap bitmap) {
            return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        }
    }
}
