package com.solrolin.zhuzhu.entity;

//@提到我的
public class Atme {
}
