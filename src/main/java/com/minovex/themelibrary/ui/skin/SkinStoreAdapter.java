/*
 * RecyclerView adapter for the skin store grid. The constructor installs a two-column grid whose
 * span lookup gives each skin cell one column and every other row the full width. Positions 0 and
 * 1 are header rows, an activation banner and a title, followed by the skins and any rows the
 * load-more base class adds. The base class's view type wins whenever it is non-negative. Tapping
 * a skin opens it if installed, or its URL otherwise, and reports the tap to SkinClickManager. The
 * banner button starts an activity for the SKIN_CHANGED action that carries this package's name.
 */
package com.minovex.themelibrary.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.minovex.App;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.manager.SkinClickManager;
import com.minovex.themelibrary.common.ui.BaseLoadMoreAdapter;
import com.minovex.themelibrary.model.skin.Skin;
import com.minovex.themelibrary.ui.SplashActivity;
import com.minovex.themelibrary.util.CommonUtil;
import com.minovex.themelibrary.util.NumberUtil;
import com.minovex.themelibrary.util.SkinUtil;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.V;

import java.util.List;

public class SkinStoreAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {

    /**
     * These type ids are assigned only where the base class returns a negative type for a
     * position.
     */
    protected final int TYPE_SKIN = 9980;
    protected final int TYPE_SCROLL_POSOTION = 9970;
    protected final int TYPE_TITLE = 9960;

    private SkinClickManager mSkinClickManager;

    private List<Skin> items;

    public SkinStoreAdapter(RecyclerView rv) {
        final GridLayoutManager mLayoutManager = new GridLayoutManager(rv.getContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With span count 2, positions 0 and 1 take both columns, skins at positions 2 and
                // 3 share one row, and 4 and 5 share the next.
                if (getItemViewType(position) == TYPE_SKIN) {
                    return 1;
                } else {
                    // Any non-skin type, including the base class's load-more row, spans the full
                    // width.
                    return mLayoutManager.getSpanCount();
                }
            }
        });
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(mLayoutManager);
        mSkinClickManager = new SkinClickManager();
    }

    protected static class SkinHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private TextView skinName;
        private TextView likeCount;

        public SkinHolder(View itemView) {
            super(itemView);
            previewImage = V.get(itemView, R.id.img);
            skinName = V.get(itemView, R.id.skinName);
            likeCount = V.get(itemView, R.id.likeCount);
        }
    }

    protected static class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class ScrollPositionHolder extends RecyclerView.ViewHolder {
        public ScrollPositionHolder(View itemView) {
            super(itemView);
            final Button btn = V.get(itemView, R.id.btn);
            // The button first shakes 3 seconds after the holder is created, then again every 6
            // seconds, because the runnable reposts itself on the button.
            btn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Animation shakeAnim = AnimationUtils.loadAnimation(btn.getContext(), R.anim.shake);
                    btn.startAnimation(shakeAnim);
                    btn.postDelayed(this, 6000);
                }
            }, 3000);
            ImageView imageView = V.get(itemView, R.id.image);

            imageView.setOnClickListener((v) -> {
                AnalyzeUtil.sendEvent100Percent("home_banner_click", "packageName", BuildConfig.THEME_NAME);
            });
            btn.setOnClickListener((v) -> {
                try {
                    AnalyzeUtil.sendEvent100Percent("home_activate_btn_click", "packageName", BuildConfig.THEME_NAME);

                    Intent intent = new Intent();
                    // The extras name this skin app and the main app; the target is resolved by
                    // the action alone, which is built from the package prefix.
                    intent.putExtra("skinPackageName", App.mContext.getPackageName());
                    intent.putExtra("mainPackageName", BuildConfig.MAIN_PACKAGE_NAME);
                    intent.setAction(BuildConfig.PACKAGE_NAME_PREFIX + "SKIN_CHANGED");
                    v.getContext().startActivity(intent);
                    // After a successful launch, the hosting activity is closed.
                    Activity activity = CommonUtil.getActivityFromView(v);
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    // main app not installed: offer it instead
                    if (SplashActivity.showDownloadDialog) {
                        InstallMainAppDialog.newInstance(v.getContext()).show();
                    } else {
                        CommonUtil.jumpUrl(v.getContext(), BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL);
                    }
                }

            });
        }


    }

    @Override
    public int getItemCount() {
        // Example: with 10 skins and one row from the base class, the count is 10 + 1 + 2 = 13;
        // when items is null, the two headers are still counted.
        return (items == null ? 0 : items.size()) + super.getItemCount() + getHeaderCount();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_TITLE:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_title, parent, false);
                holder = new TitleHolder(item);
                break;
            case TYPE_SCROLL_POSOTION:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_scorll_position, parent, false);
                holder = new ScrollPositionHolder(item);
                break;
            case TYPE_SKIN:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, parent, false);
                holder = new SkinHolder(item);
                break;
            default:
                // Types not defined here, such as the load-more row, are created by the base
                // class.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    public List<Skin> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-negative base type is kept as is; otherwise position 0 is the banner, 1 is the
        // title and every later position is a skin.
        int viewType = super.getItemViewType(position);
        if (viewType < 0) {
            switch (position) {
                case 0:
                    viewType = TYPE_SCROLL_POSOTION;
                    break;
                case 1:
                    viewType = TYPE_TITLE;
                    break;
                default:
                    viewType = TYPE_SKIN;
                    break;

            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Context c = holder.itemView.getContext();
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                break;
            case TYPE_SCROLL_POSOTION:
                break;
            case TYPE_SKIN:
                // The headers are subtracted to get the list index, so position 2 binds
                // items.get(0) and position 5 binds items.get(3).
                final Skin skin = items.get(position - getHeaderCount());
                final SkinHolder skinHolder = (SkinHolder) holder;
                skinHolder.skinName.setText(skin.getName());
                skinHolder.likeCount.setText(NumberUtil.numberToKString(skin.getLikeCount(), 10000));
                // The skin is the default tag read by onClick, and the adapter position is stored
                // under the R.id.img key for the analytics event.
                skinHolder.itemView.setTag(skin);
                skinHolder.itemView.setTag(R.id.img, position);
                skinHolder.itemView.setOnClickListener(this);
                // The placeholder is set first so a recycled cell does not show the previous skin
                // while the new image loads; a view target cancels the cell's earlier load.
                skinHolder.previewImage.setImageResource(R.drawable.ic_glide_holder_small);
                // CENTER_CROP is applied only once the thumbnail arrives, so the placeholder is
                // drawn with the view's existing scale type.
                Glide.with(c).load(skin.getThumbnail()).into(new ViewTarget<ImageView, GlideDrawable>(skinHolder.previewImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        skinHolder.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        skinHolder.previewImage.setImageDrawable(resource);
                    }
                });
                break;
            // TYPE_LOAD_MORE comes from the base class, which binds its own row.
            case TYPE_LOAD_MORE:
                super.onBindViewHolder(holder, position);
                break;
            default:
                break;
        }

    }

    public void setItems(List<Skin> items) {
        this.items = items;
    }

    public int getHeaderCount() {
        // Fixed at two to match the banner and title positions in getItemViewType; changing one
        // requires changing the other.
        return 2;
    }

    @Override
    public void onClick(View v) {
        // Only skin cells register this listener, so the tag is the bound Skin.
        Skin s = (Skin) v.getTag();
        if (s != null) {
            AnalyzeUtil.sendEvent100Percent("home_theme_list_click", "packageName", BuildConfig.THEME_NAME);

            // The logged position includes the two headers, so the first skin reports 2.
            AnalyzeUtil.sendEvent100Percent("home_theme_list_click", "position", String.valueOf(v.getTag(R.id.img)));
            // If the skin's package cannot be started, its URL is opened instead.
            if (!SkinUtil.startIfInstalled(v.getContext(), s.getPackageName())) {
                CommonUtil.jumpUrl(v.getContext(), s.getUrl());
            }
            // Recorded whether the skin was opened or its URL was shown, with null as the second
            // argument.
            mSkinClickManager.click(s.getPackageName(), null);
        }
    }
}
