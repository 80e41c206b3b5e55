package com.mivaren.context;

import android.content.Context;

/**
 * Receives the outcome of the ContextEngine.Build call made in InternalStart.
 */
class EngineBuildCallback implements ContextEngine.BuildCb {

  final Context context;
  final CompletionListener listener;
  public EngineBuildCallback( final Context _cntx, final CompletionListener _listener ) {
    context = _cntx;
    listener = _listener;
  } // end constructor

  /**
   * startEngineEventListener registers through ExecIfRunning, so it must run after eng is
   * published. The caller's OnSuccess comes last.
   */
  public static void runSuccessCallbacks(Context context, CompletionListener listener) {
    if (EngineManager.monitoringMode == Engine.MonitoringMode.AUTOMATIC) {
      EngineManager.startActivityListener();
    }
    EngineManager.startEngineEventListener(context);
    listener.OnSuccess();
  } // end runSuccessCallbacks


  @Override
  public void OnFail(int errCode, String msg) {
    listener.OnFail(errCode, msg);
  } // end public OnFail

  @Override
  public void OnSuccess(ContextEngine engine) {
    // set the engine so that future calls can proceed
    EngineManager.writeLock.lock();
    EngineManager.eng = engine;
    EngineManager.writeLock.unlock();

    Diag.d("EngineManager", "Engine is set " + EngineManager.eng);
    // run the success callbacks on the main looper
    EngineManager.mainLooperHandler.postDelayed(() -> runSuccessCallbacks(context, listener), 10 );
  } // end public OnSuccess

} // end class EngineBuildCallback
