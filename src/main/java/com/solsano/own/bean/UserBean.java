/*
 * Subclass of LoginUserBean that adds no fields or methods of its own.
 */
package com.solsano.own.bean;

/**
 * 注册用户：注册时尚无userid、积分
 */
public class UserBean extends LoginUserBean {

	private static final long serialVersionUID = 1L;

}
