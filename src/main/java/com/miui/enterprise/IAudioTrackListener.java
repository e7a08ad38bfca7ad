/*
 * Declares a Binder callback interface for audio playback: play, stop, write bytes from a
 * caller-supplied array slice, and release. It has the same layout as the record listener, with a
 * Default class and an abstract Stub that extends android.os.Binder, and every body shown here
 * throws RuntimeException("Stub!").
 */
package com.miui.enterprise;

public interface IAudioTrackListener extends android.os.IInterface
{
  String DESCRIPTOR = "com.miui.enterprise.IAudioTrackListener";

  /** Default implementation for IAudioTrackListener. */
  public static class Default implements com.miui.enterprise.IAudioTrackListener
  {
    public Default()
    {
      throw new RuntimeException("Stub!");
    }
    @Override public void play() throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }
    @Override public void stop() throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }
    @Override public void write(byte[] buffer, int offset, int count) throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }

    @Override public void release() throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }
    @Override
    public android.os.IBinder asBinder() {
      throw new RuntimeException("Stub!");
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.miui.enterprise.IAudioTrackListener
  {
    public Stub()
    {
      throw new RuntimeException("Stub!");
    }
    /**
     * Converts an IBinder, which may be owned by another process, into this interface type.
     */
    public static com.miui.enterprise.IAudioTrackListener asInterface(android.os.IBinder obj) {
      throw new RuntimeException("Stub!");
    }
    @Override
    public android.os.IBinder asBinder()
    {
      throw new RuntimeException("Stub!");
    }
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }
  }
  public void play() throws android.os.RemoteException;
  public void stop() throws android.os.RemoteException;
  /**
   * Reads from buffer indices offset through offset + count - 1; with offset 0 and count 960, that
   * is indices 0 to 959.
   */
  public void write(byte[] buffer, int offset, int count) throws android.os.RemoteException;
  public void release() throws android.os.RemoteException;
}
