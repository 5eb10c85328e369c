/*
 * Models login-related responses. Many public fields share the LoginModel type, so one object
 * nests per-operation results such as signin, validateToken, captcha or bindPhone. Each of these
 * can in turn carry a user, token, tieba user or svg.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.TiebaUser;

public class LoginModel extends GraphQlModel{

    /**
     * Each public LoginModel field holds one operation's result and stays null unless that result
     * is filled in.
     */
    public LoginModel checkCode;
    public LoginModel validateToken;
    public LoginModel signin;
    /**
     * The private fields below are reached only through getters and setters, unlike the public
     * per-operation fields.
     */
    private User user;
    private String token;
    public LoginModel validatePhone;
    public LoginModel resetPassword;
    public LoginModel bindPhone;
    public LoginModel captcha;
    private TiebaUser tiebaUser;
    public LoginModel bindQQ;
    private String svg;

    public LoginModel unbindPhone;
    public LoginModel sendPcGift;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TiebaUser getTiebaUser() {
        return tiebaUser;
    }

    public void setTiebaUser(TiebaUser tiebaUser) {
        this.tiebaUser = tiebaUser;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }
}
