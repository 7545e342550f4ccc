/*
 * Builds the rows of the mine list: one account row followed by menu rows. getBasicItemViewType
 * tags a MineAccountBean as ACCOUNT and every other item as 0, and onCreateBasicItemViewHolder
 * turns that tag into one of the two inner holders. Each holder inflates its own layout and fills
 * its views in bindView. The header and footer factories return null instead of a holder.
 */
package com.netease.micronews.biz.mine;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.recyclerview.RecyclerViewItemType;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.biz.mine.base.MineAccountBean;
import com.netease.micronews.business.biz.mine.base.MineBean;

class MineAdapter extends HeaderFooterRecyclerAdapter {

    @Override
    public BaseRecyclerViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // ACCOUNT is the type that getBasicItemViewType gives to MineAccountBean rows.
        if (viewType == RecyclerViewItemType.ACCOUNT) {
            return new MineHeaderItemViewHolder(parent, R.layout.biz_mine_account_item_layout);
        }
        // Every type other than ACCOUNT, including 0, gets the menu row holder.
        return new MineItemViewHolder(parent, R.layout.biz_mine_item_layout);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        Object item = getItem(basicPos);
        if (item instanceof MineAccountBean) {
            return RecyclerViewItemType.ACCOUNT;
        } else {
            // A MineBean, any other object and a null item all land here, because instanceof is
            // false for null.
            return 0;
        }
    }

    /**
     * Menu row showing a MineBean's text and icon resource.
     */
    class MineItemViewHolder extends BaseRecyclerViewHolder<MineBean> {

        public MineItemViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(MineBean itemData) {
            super.bindView(itemData);
            // For a null bean, the recycled views keep whatever the previous row put in them.
            if (itemData != null) {
                ImageView mineItemIcon = getView(R.id.mine_item_icon);
                TextView mineItemText = getView(R.id.mine_item_text);
                mineItemText.setText(itemData.getText());
                mineItemIcon.setImageResource(itemData.getResId());
            }
        }

    }

    /**
     * Account row: name, optional prompt and avatar.
     */
    class MineHeaderItemViewHolder extends BaseRecyclerViewHolder<MineAccountBean> {

        public MineHeaderItemViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(MineAccountBean itemData) {
            // Unlike the menu holder, this one needs a non-null bean, because it calls getAccount
            // on it without a check.
            super.bindView(itemData);
            TextView mineHeaderItemName = getView(R.id.mine_account_item_name);
            TextView mineHeaderItemPrompt = getView(R.id.mine_account_item_prompt);
            ImageView mineHeaderItemAvatar = getView(R.id.mine_account_item_avatar);

            // These defaults describe a signed-out row and are replaced only when the bean carries
            // an account.
            String name = MNApplication.getInstance().getString(R.string.biz_mine_login_register);
            String prompt = "";
            String avatar = "";
            // The bean's prompt is read only when an account is present, so a signed-out row
            // always hides the prompt view.
            if (itemData.getAccount() != null) {
                name = itemData.getAccount().getName();
                prompt = itemData.getAccountPrompt();
                avatar = itemData.getAccount().getAvatar();
            }
            mineHeaderItemName.setText(name);
            // GONE rather than INVISIBLE, so an empty prompt takes no space in the row.
            mineHeaderItemPrompt.setVisibility(TextUtils.isEmpty(prompt) ? View.GONE : View.VISIBLE);
            mineHeaderItemPrompt.setText(prompt);

            // The placeholder shows until the avatar image has loaded.
            Core.image().with(getContext())
                    .load(avatar)
                    .placeholder(R.drawable.biz_base_avatar_placeholder)
                    .display(mineHeaderItemAvatar);
        }

    }

}
