/*
 * Int codes for prompt types, held as plain public static fields 0 to 3.
 */
package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Types of prompts.
 */
public class PromptTypeEnum
{
    public static int NONE = 0;
    public static int CARD = 1;
    public static int DIALOG = 2;
    public static int MENU = 3;
}
