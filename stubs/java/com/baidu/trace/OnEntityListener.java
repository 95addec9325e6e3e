// Stand-in for the Baidu trace SDK's OnEntityListener (com.baidu.trace): the type of a listener for entity requests, which the app only declares.
package com.baidu.trace;

public interface OnEntityListener {
}
