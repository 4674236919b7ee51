/*
 * Pairs a count with an array of TodayNewsArtical entries.
 */
package com.galvetor.Json;

public class ArticalJson
{
        public int count;
        public TodayNewsArtical[] artlist;
}
