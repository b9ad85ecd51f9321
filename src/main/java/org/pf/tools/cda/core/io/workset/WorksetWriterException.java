/*
 * Checked exception carrying a text message for any failure while saving a workset.
 */
package org.pf.tools.cda.core.io.workset;

public class WorksetWriterException extends Exception {

  private static final long serialVersionUID = 1L;

  public WorksetWriterException(String message) {
    super(message);
  }
  
  
 //CLASS
}
