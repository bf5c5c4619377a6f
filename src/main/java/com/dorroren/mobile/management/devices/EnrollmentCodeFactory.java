/*
 * Generates 7-character enrollment codes from uppercase letters and digits using SecureRandom.
 * Each character is drawn uniformly from 36 symbols, giving 36^7 = 78,364,164,096 possible codes.
 */
package com.dorroren.mobile.management.devices;

import java.security.SecureRandom;
import java.util.Random;

public class EnrollmentCodeFactory 
{
  private static final int UPPERS_COUNT = 26;
  private static final int DIGITS_COUNT = 10;
  private static final int ALL_COUNT = UPPERS_COUNT + DIGITS_COUNT;

  private static final int STRING_LENGTH = 7;

  private final Random random = new SecureRandom();
  
  public String getEnrollmentCode()
  {
    StringBuilder sb = new StringBuilder();
    
    for(int i = 0; i < STRING_LENGTH; i++)
    {
      char c = nextChar();
      sb.append(c);
    }
    
    return sb.toString();
  }
  
  /**
   * Maps 0–25 to A–Z and 26–35 to 0–9. For example, 3 gives 'D', and 29 becomes 3, which gives
   * '3'.
   */
  private char nextChar()
  {
    // uppercase chars and digits 0-9
    int index = random.nextInt(ALL_COUNT);
    if (index < UPPERS_COUNT)
      return getChar('A', index);
    else
    {
      index -= UPPERS_COUNT;
      return getChar('0', index);
    }
  }

  private char getChar(char c, int index)
  {
    return (char) (c + index);
  }

}
