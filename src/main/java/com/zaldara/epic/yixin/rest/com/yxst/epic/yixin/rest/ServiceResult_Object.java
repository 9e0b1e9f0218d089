/*
 * ServiceResult with its type parameter fixed to Object; it adds no members.
 */
package com.zaldara.epic.yixin.rest.com.yxst.epic.yixin.rest;

import com.zaldara.epic.yixin.rest.ServiceResult;

public class ServiceResult_Object extends ServiceResult<Object> {

}
