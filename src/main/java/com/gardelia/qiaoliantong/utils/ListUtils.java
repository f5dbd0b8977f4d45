package com.gardelia.qiaoliantong.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 列表操作工具类
 */
public class ListUtils {

        /**
         * 移除列表末尾连续满足谓词的元素
         *
         * @param <T>       列表元素的类型
         * @param list      列表引用
         * @param matcher   谓词
         * @return 如果实现移除，则返回位置索引，否则返回-1
         */
        public static <T> int removeTrailingMatching( List<T> list , Predicate<T> matcher ) {

            // The scan goes backward from the end until the first element that does not match.
            int i = list.size() - 1;
            while( i >= 0&&  matcher.test( list.get( i ) ) )
            {
                i--;
            }

            // Nothing trailing matched when i + 1 equals the size, and then -1 is returned.
            if ( i + 1 < list.size() )
            {
                // Removal runs from the end, so the indices still to be removed stay valid. For
                // example, [a, b, x, x] with x matching ends as [a, b] and returns 2.
                for( int j = list.size() - 1; j >= ( i + 1 ); j-- )
                {
                   list.remove( j );
                }
                return i + 1;
            }
            else
            {
                return -1;
            }
        }

    /**
     *
     * 若列表第一个元素满足谓词则将其移除
     * @param <T> 列表元素的类型
     * @param list 列表引用
     * @param matcher 谓词
     * @return loc 如果实现移除，则返回位置索引，否则返回-1
     */
    public static <T> int removeFirstIfMatching( List<T> list, Predicate<T> matcher ) {

        // Only the first element is tested. An empty list returns -1.
        Iterator<T> iter = list.iterator();
        int loc = -1;
        if ( iter.hasNext() && matcher.test( iter.next() ) )
        {
            loc = 0;
        }

        // loc is either 0 or -1 here. With -1 the loop does not run, and with 0 only index 0 is
        // removed.
        if ( loc < list.size() )
        {
            for( int j = 0; j <= loc; j++ )
            {
                list.remove( j );
            }
        }
        else
        {
            loc = -1;
        }
        return loc;
    }



    /**
     * 为数组创建List
     *
     * @param <T>   列表元素类型
     * @param array 数组
     * @return List 列表
     */
    public static <T> List<T> arrayToList( T[] array ) {

        // A null array gives an empty list instead of null.
        if ( array == null )
        {
            return new ArrayList<T>();
        }

        // The list is copied into a new ArrayList, so it can change size, unlike the fixed-size
        // view from Arrays.asList.
        return new ArrayList<T>( Arrays.asList( array ) );
    }

    /**
     * 谓词定义
     *
     * @param <T> 实体类型
     */
    public interface Predicate<T> {

        /**
         * 满足谓词条件测试
         *
         * @param t 实体类型引用
         * @return 如果满足，则返回true
         */
        boolean test( T t );
    }
}
