package com.dorrotro.android.bean;

import java.io.Serializable;

/**
 * An SDK order handed between the recharge centre and the pay screen.
 */
public class BuildOrderInfoBean implements Serializable {
}
