/*
 * Holds a status, compared against FAILED (0) or SUCESS (1), and a message.
 */
package com.galvetor.Json;

public class CommitResult
{
  public static final int FAILED = 0;
  public static final int SUCESS = 1;
  public int status;
  String msg;
}
