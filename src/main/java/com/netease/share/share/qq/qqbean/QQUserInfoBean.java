/*
 * Holds the nickname, gender and two figure URL strings of a QQ user, with plain getters and
 * setters. There are no checks or defaults, so any field that was never set reads back as null.
 */
package com.netease.share.share.qq.qqbean;

public class QQUserInfoBean {
    private String nickname;
    private String gender;
    private String figureurl_qq_2;
    private String figureurl_qq_1;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }

    public void setFigureurl_qq_1(String figureurl_qq_1) {
        this.figureurl_qq_1 = figureurl_qq_1;
    }
}
