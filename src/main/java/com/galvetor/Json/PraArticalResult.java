/*
 * Holds a status, compared against FAILED (0), SUCESS (1) or ALREADY_PRA (2), and a message.
 */
package com.galvetor.Json;

public class PraArticalResult
{
  public static final int FAILED = 0;
  public static final int SUCESS = 1;
  public final static int ALREADY_PRA=2;
  public int status;
  String msg;
}
