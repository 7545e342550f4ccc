package com.netease.micronews.business.account;

import java.io.Serializable;

/**
 * The signed-in account as the "mine" page shows it; sex 1 is male, 0 otherwise.
 */
public class AccountEntity implements Serializable {
    /**
     * Serializable, so renaming or retyping fields changes the serialized form.
     */
    private String name;
    private int sex;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
