package com.alibaba.appfactory;

import android.app.Application;

public class AppFactoryApplication extends Application {

}
