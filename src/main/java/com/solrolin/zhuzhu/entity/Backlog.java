package com.solrolin.zhuzhu.entity;

//待办
public class Backlog {
}
