/* Stand-in for libmsaoaidsec, the native part of the device's OAID SDK (MSA), which is not
 * served. MainApp loads it with System.loadLibrary; the ids come from stubs/java/msaoaidsec. */
