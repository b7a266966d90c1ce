package com.zalnotra.nav;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fluent builder for one navigation; setters return this builder so calls can be chained before
 * start.
 */
public interface Navigation {

  /**
   * set page transaction anim
   */
  public Navigation transitionAnim(int enterAnim, int exitAnim);

  /**
   * Second stage of the builder for attaching extras; each put returns the same Extra for
   * chaining.
   */
  public interface Extra {

    /**
     * @see android.os.Bundle#putByte(String, byte)
     */
    public Extra putByte(String key, byte value);

    /**
     * @see android.os.Bundle#putCharSequence(String, CharSequence)
     */
    public Extra putCharSequence(String key, CharSequence value);

    /**
     * @see android.os.Bundle#putShort(String, short)
     */
    public Extra putShort(String key, short value);

    /**
     * @see android.os.Bundle#putFloat(String, float)
     */
    public Extra putFloat(String key, float value);

    /**
     * @see android.os.Bundle#putBoolean(String, boolean)
     */
    public Extra putBoolean(String key, boolean value);

    /**
     * @see android.os.Bundle#putInt(String, int)
     */
    public Extra putInt(String key, int value);

    /**
     * @see android.os.Bundle#putLong(String, long)
     */
    public Extra putLong(String key, long value);

    /**
     * @see android.os.Bundle#putDouble(String, double)
     */
    public Extra putDouble(String key, double value);

    /**
     * @see android.os.Bundle#putParcelable(String, Parcelable)
     */
    public Extra putParcelable(String key, Parcelable value);

    /**
     * @see android.os.Bundle#putString(String, String)
     */
    public Extra putString(String key, String value);

    /**
     * @see android.os.Bundle#putSerializable(String, java.io.Serializable)
     */
    public Extra putSerializable(String key, Serializable value);


    /**
     * @see android.content.Intent#putExtras(Bundle)
     */
    public Extra putExtras(Bundle bundle);

    /**
     * Builds the intent for this navigation with the given request code without starting it.
     */
    public Intent getIntent(int requestCode);

    /**
     * run start for result
     */
    void startForResult(int requestCode);

    /**
     * run start
     */
    void start();
  }


  /**
   * Marks this navigation as an outside chain; returns the builder for chaining.
   */
  Navigation setOutSideChain();

  /**
   * Adds one query parameter to the target address before it is resolved.
   */
  Navigation appendQueryParameter(String key, String value);

  /**
   * Sets intent flags for the launched page.
   */
  Navigation setFlags(int flag);

  /**
   * 被导航到的地址，该请求不走aplus 拦截逻辑
   */
  Navigation setJumpAplusIntereptor(boolean isIntereptor);

  /**
   * Toggles the limit on H5 for this navigation; returns the builder.
   */
  Navigation setLimitH5(boolean limit);
  /**
   * Returns the resolved intent instead of launching, using the given request code.
   */
  Intent getIntent(int requestCode);

  /**
   * Launches the target and expects a result delivered under this request code.
   */
  void startForResult(int requestCode);

  /**
   * Switches to the extra stage so bundle values can be added before starting.
   */
  Extra thenExtra();

  /**
   * run start
   */
  void start();
  

}
