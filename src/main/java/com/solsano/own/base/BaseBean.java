/*
 * Serializable root type that the bean classes below extend.
 */
package com.solsano.own.base;

import java.io.Serializable;

/**
 * bean基类
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public BaseBean() {
	}

}
