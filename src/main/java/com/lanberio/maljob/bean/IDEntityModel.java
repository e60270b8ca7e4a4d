package com.lanberio.maljob.bean;

import java.io.Serializable;

/**
 * 标记接口
 */
public interface IDEntityModel extends Serializable {

}
