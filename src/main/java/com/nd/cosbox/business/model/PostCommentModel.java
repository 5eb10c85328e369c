/*
 * Plain holder for one post comment: author name, message text, praise count, an add time kept as
 * an int, and an int field di, each with a getter and setter and no checks on the values.
 */
package com.nd.cosbox.business.model;

public class PostCommentModel
{
    int addTime;
    int di;
    String msg;
    int praiseNum;
    String username;

    public int getDi()
  {
    return this.di;
  }

  public void setDi(int di)
  {
    this.di = di;
  }

  public String getUsername()
  {
    return this.username;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }

  public int getPraiseNum()
  {
    return this.praiseNum;
  }

  public void setPraiseNum(int praiseNum)
  {
    this.praiseNum = praiseNum;
  }

  public int getAddTime()
  {
    return this.addTime;
  }

  public void setAddTime(int addTime)
  {
    this.addTime = addTime;
  }

  public String getMsg()
  {
    return this.msg;
  }

  public void setMsg(String msg)
  {
    this.msg = msg;
  }
}
