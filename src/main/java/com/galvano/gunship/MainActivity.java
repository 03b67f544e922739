/*
 * Adds nothing, so it behaves exactly as Main; the tests launch it.
 */
package com.galvano.gunship;

public class MainActivity extends Main
{
}
