package com.bravivia.home.activity;

/**
 * 事项资源界面
 */
public class MatterResouceActivity extends BaseActionBarActivity
{

}
