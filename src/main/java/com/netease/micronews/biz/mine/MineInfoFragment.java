/*
 * Shows and edits the signed-in user's avatar, nickname and sex, reading the current values from
 * AccountController. refresh fills the views and wires their handlers. Tapping the avatar opens a
 * media selector whose result goes to the presenter's uploadAvatar, and the sex popup calls setSex
 * and updates the label at once. Tapping the name switches to an edit mode through
 * setSomeViewVisibility(View.GONE). The back and save buttons switch back with View.VISIBLE, and
 * the edit box's visibility serves as the mode flag.
 */
package com.netease.micronews.biz.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.cm.core.utils.KeyBoardUtils;
import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNBaseFragment;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.mine.MinePresenter;
import com.netease.micronews.business.biz.mine.MineView;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;

import java.util.ArrayList;

public class MineInfoFragment extends MNBaseFragment implements MineView {

    /**
     * Must match the request code checked in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE = 1;

    private MinePresenter mPresenter;

    @Override
    protected int getResourceLayout() {
        return R.layout.biz_mine_info_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new MinePresenter();
        mPresenter.attach(this);
        initActionBar();
        refresh(true);
    }

    private void initActionBar() {
        // In edit mode, back only leaves edit mode; it closes the page only when the edit box is
        // hidden.
        getView().findViewById(R.id.mine_actionbar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getView().findViewById(R.id.mine_info_name_edt_layout).getVisibility() == View.VISIBLE) {
                    setSomeViewVisibility(View.VISIBLE);
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        ((TextView) getView().findViewById(R.id.mine_actionbar_title)).setText(R.string.biz_mine_info_title);
        // Save starts disabled; the text watcher added in refresh enables it once the edit box has
        // text.
        getView().findViewById(R.id.mine_actionbar_right_btn).setEnabled(false);
        getView().findViewById(R.id.mine_actionbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is sent untrimmed, so any non-empty text, even only spaces, is
                // passed on.
                String nickname = ((TextView) getView().findViewById(R.id.mine_info_name_edt)).getText().toString();
                mPresenter.setNickname(nickname);
                // Edit mode closes right after the call, and this handler does not change the
                // shown mine_info_name text.
                setSomeViewVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    /**
     * 刷新个人信息
     */
    @Override
    public void refresh(boolean flag) {
        // All shown values come from AccountController at call time, not from the presenter.
        Core.image().with(this)
                .load(AccountController.getInstance().getAvatar())
                .placeholder(R.drawable.biz_base_avatar_placeholder)
                .display((ImageView) getView().findViewById(R.id.mine_info_avatar));

        ((TextView) getView().findViewById(R.id.mine_info_name)).setText(AccountController.getInstance().getNickname());
        ((TextView) getView().findViewById(R.id.mine_info_sex)).setText(AccountController.getInstance().isMale() ? "男" : "女");

        getView().findViewById(R.id.mine_info_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorHelper.gotoMediaSelector(MineInfoFragment.this, REQUEST_CODE_IMAGE);
            }
        });
        getView().findViewById(R.id.mine_info_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSomeViewVisibility(View.GONE);
            }
        });
        getView().findViewById(R.id.mine_info_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CommonUtils.showPopupMenu(getContext(), v, R.menu.poupup_menu_mine_info_sex, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Starts as false, so a menu item matching neither id is treated as
                        // female.
                        boolean isMale = false;
                        switch (item.getItemId()) {
                            case R.id.male:
                                isMale = true;
                                break;
                            case R.id.female:
                                isMale = false;
                                break;
                        }
                        // 1 男, 0 女
                        mPresenter.setSex(isMale ? 1 : 0);
                        ((TextView) v).setText(isMale ? "男" : "女");
                        return false;
                    }
                });
            }
        });

        ((EditText) getView().findViewById(R.id.mine_info_name_edt)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled and the clear icon shown only while the box is non-empty;
                // INVISIBLE keeps the icon's space.
                getView().findViewById(R.id.mine_actionbar_right_btn).setEnabled(s.length() > 0);
                getView().findViewById(R.id.mine_info_name_edt_clear).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        getView().findViewById(R.id.mine_info_name_edt_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) getView().findViewById(R.id.mine_info_name_edt)).setText("");
            }
        });

    }

    /**
     * The argument is the visibility for the profile rows, and the edit controls get the opposite.
     * GONE shows the save button, edit box and tips and hides the rows; any other value, such as
     * VISIBLE, hides the edit controls and applies that value to the rows.
     */
    private void setSomeViewVisibility(int visibility) {
        getView().findViewById(R.id.mine_actionbar_right_btn).setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.mine_info_name_edt_layout).setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.mine_info_name_edt_tips).setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);

        // Entering edit mode fills in the current nickname, puts the cursor at its end, focuses
        // the box and raises the keyboard.
        if (visibility == View.GONE) {
            ((EditText) getView().findViewById(R.id.mine_info_name_edt)).setText(AccountController.getInstance().getNickname());
            ((EditText) getView().findViewById(R.id.mine_info_name_edt)).setSelection(AccountController.getInstance().getNickname().length());
            getView().findViewById(R.id.mine_info_name_edt).requestFocus();
            KeyBoardUtils.showSoftInput(getView().findViewById(R.id.mine_info_name_edt));
        } else {
            ((EditText) getView().findViewById(R.id.mine_info_name_edt)).setText("");
            getView().findViewById(R.id.mine_info_name_edt).clearFocus();
            KeyBoardUtils.hideSoftInput(getView().findViewById(R.id.mine_info_name_edt));
        }

        getView().findViewById(R.id.mine_info_avatar).setVisibility(visibility);
        getView().findViewById(R.id.mine_info_avatar_tip).setVisibility(visibility);
        getView().findViewById(R.id.mine_info_name_layout).setVisibility(visibility);
        getView().findViewById(R.id.mine_info_sex_layout).setVisibility(visibility);
        getView().findViewById(R.id.mine_info_sex_line).setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK for this request code with a non-null intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE) {
                if (data != null) {
                    // If the extra is missing this list is null, and it is passed on unchanged.
                    ArrayList<String> pathList = data.getStringArrayListExtra("extra_result_selection_path");
                    mPresenter.uploadAvatar(getActivity(), pathList);
                }
            }
        }
    }

    /**
     * Yields "tag_MineInfoFragment", built from the class's simple name.
     */
    public static String getActivityAddTag() {
        return "tag_" + MineInfoFragment.class.getSimpleName();
    }


}
