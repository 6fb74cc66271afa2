/*
 * One queued block of downloaded bytes; last marks the final block.
 */
package com.elnofen.tong.utils;

final class DataChunk
{
    boolean last;
    byte[] data;
}
