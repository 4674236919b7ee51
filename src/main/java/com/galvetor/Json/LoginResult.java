/*
 * Holds a status, compared against LOGIN_FAILED (0) or LOGIN_SUCESS (1), and a message.
 */
package com.galvetor.Json;

public class LoginResult
{
  public static final int LOGIN_FAILED = 0;
  public static final int LOGIN_SUCESS = 1;
  public int status;
  String msg;
}
