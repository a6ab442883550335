/*
 * Callback that MainActivity's location alert runs to retry reading location.
 */
package com.lorvebex.fantasy.util;

/**
 * Alert 按钮点击回调
 */
public interface AlertClickListener {
    void onClick();
}
