/*
 * Declares an empty class in the animation package, with no members of its own.
 */
package com.dorletix.android.dorletixBase.animation;

public class AnimationConfig {
}
