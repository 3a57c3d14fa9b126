// Stand-in for com.avos.avoscloud.SaveCallback of the LeanCloud Android SDK: called on the main
// thread when a save has ended, with null for success.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
