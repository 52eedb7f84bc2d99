/*
 * Callback contract for a result: onSuccess receives a list of items, and onError receives an
 * error message.
 */
package com.seldevel.eqf.manage;

import java.util.List;

public interface CommonResult<T> {

    void onSuccess(List<T> list);

    void onError(String error);
}
