// Stand-in for the Baidu map SDK: keeps what it is given; draws nothing.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
