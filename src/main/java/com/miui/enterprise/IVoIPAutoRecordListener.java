/*
 * Declares a Binder callback interface that reports recording events through three calls: onStart
 * with a file name string, onRecording with an audio byte array plus a separate extras array, and
 * onStop with an int reason. Like the other listeners, it nests a Default class and an abstract
 * Stub that extends android.os.Binder, and every body shown throws RuntimeException("Stub!").
 */
package com.miui.enterprise;

public interface IVoIPAutoRecordListener extends android.os.IInterface
{
  /**
   * Interface token that identifies this interface in Binder transactions.
   */
  String DESCRIPTOR = "com.miui.enterprise.IVoIPAutoRecordListener";

  /** Default implementation for IVoIPAutoRecordListener. */
  public static class Default implements com.miui.enterprise.IVoIPAutoRecordListener
  {
    public Default()
    {
      throw new RuntimeException("Stub!");
    }
    @Override public void onStart(String file) throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }
    @Override public void onRecording(byte[] audioData, byte[] extras) throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }

    @Override public void onStop(int reason) throws android.os.RemoteException
    {
      throw new RuntimeException("Stub!");
    }
    @Override
    public android.os.IBinder asBinder() {
      throw new RuntimeException("Stub!");
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.miui.enterprise.IVoIPAutoRecordListener
  {
    public Stub()
    {
      throw new RuntimeException("Stub!");
    }
    public static com.miui.enterprise.IVoIPAutoRecordListener asInterface(android.os.IBinder obj) {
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
  public void onStart(java.lang.String file) throws android.os.RemoteException;
  /**
   * Both arguments are whole arrays with no offset or count, unlike read and write in the other
   * listeners, so a receiver handles each array in full.
   */
  public void onRecording(byte[] audioData, byte[] extras) throws android.os.RemoteException;
  public void onStop(int reason) throws android.os.RemoteException;
}
