/*
 * Packs each event into a SparseArray whose key -99999987 holds an event code (244101, 244102 or
 * 244103) and hands it to the stored callback. A null callback is replaced by
 * FunctionDefaults.EMPTY, so the three methods call apply without null checks.
 */
package com.bytedance.sdk.openadsdk.se.sl.ey.sl;

import android.util.SparseArray;

import bridge.ad.api.proto.value.util.FunctionDefaults;

import java.util.function.Function;

// 把事件 ID 放入 SparseArray 后交给回调处理
public class sl {
   private final Function<SparseArray<Object>, Object> callback;
   public sl(Function<SparseArray<Object>, Object> callback) {
      this.callback = callback == null?FunctionDefaults.EMPTY:callback;
   }
   public void ey() {
      SparseArray<Object> array = new SparseArray<>();
      array.put(-99999987, Integer.valueOf(244103));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
   public void sl() {
      SparseArray<Object> array = new SparseArray<>();
      array.put(-99999987, Integer.valueOf(244101));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
   /**
    * Keys 0, 1 and 2 must keep this order, because the receiving dispatcher reads them back with
    * intValue, stringValue and booleanValue.
    */
   public void sl(int position, String value, boolean enforce) {
      SparseArray<Object> array = new SparseArray<>(5);
      array.put(0, Integer.valueOf(position));
      array.put(1, value);
      array.put(2, Boolean.valueOf(enforce));
      array.put(-99999987, Integer.valueOf(244102));
      array.put(-99999985, Void.class);
      this.callback.apply(array);
   }
}
