package org.fenmevex.moml.framework.pub.core;
