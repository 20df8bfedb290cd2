/*
 * Builds lookup tables of scaled sine values.
 */
package com.tf.dogwang.firework.utility;

public class MathSupport {  
    /**
     * 通过正弦函数生成并返回大小为count的int数组，该函数的角度范围是[start，end]
     */  
    public static int[] getSinArray( int count, float range, float start, float end ) {  
        int r[] = new int[ count ];  
        // Example: count 4, range 100, start 0 and end 360 give a step of 90 and the array {0,
        // 100, 0, -100}; the end angle itself is never sampled.
        float rate = ( end - start ) / count; // 根据大小获得步长  
  
        for ( int i = 0; i < count; i++ ) {  
            double cur = Math.sin( Math.toRadians( start ) );  
            r[ i ] = (int) ( cur * range );  
            start += rate;  
        }  
        return r;  
    }  
}
