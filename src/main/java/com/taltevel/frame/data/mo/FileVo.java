package com.taltevel.frame.data.mo;

import java.io.Serializable;

/**
 * One file of WebVersionVo's checking list.
 */
public class FileVo implements Serializable {

	private static final long serialVersionUID = -2409123368813472719L;
}
