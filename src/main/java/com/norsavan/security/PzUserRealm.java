/*
 * Shiro realm that loads a user by epno at login and builds that user's roles and permissions from
 * their user groups. Authentication returns the stored Userinfo as the principal together with its
 * stored password, and the realm's credentials matcher compares that with the submitted one.
 * Authorization later casts the same principal back to Userinfo, so the two methods must agree on
 * the principal's type.
 */
package com.norsavan.security;

import com.norsavan.model.Privilege;
import com.norsavan.model.Usergroup;
import com.norsavan.model.Userinfo;
import com.norsavan.service.GroupprivilegeService;
import com.norsavan.service.UsergroupService;
import com.norsavan.service.UserinfoService;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

public class PzUserRealm extends AuthorizingRealm{

	@Autowired
	private UserinfoService userinfoServiceImpl;
	@Autowired
	private UsergroupService usergroupServiceImpl;
	@Autowired
	private GroupprivilegeService groupprivilegeServiceImpl;
	
	
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		if (principals == null) {
			throw new AuthorizationException("PrincipalCollection method argument cannot be null.");
		}
		
		// Works only because doGetAuthenticationInfo stores the Userinfo itself as the principal.
		Userinfo user=(Userinfo) getAvailablePrincipal(principals);
		
		//到数据库查询到底有哪些角色，放入到Set保存
		List<Usergroup> roles=usergroupServiceImpl.getByEpid(user.getEpid());//通过用户的epid，获取到此人所属的用户组
		if(roles==null){
			// With no authorization info, every role and permission check for this user fails.
			return null;
		}else{
			List<Integer> roleIdList=new LinkedList<Integer>();
			Set<String> roleSet=new HashSet<String>();
			for(Usergroup role:roles){
				// Roles are the group ids as strings: a pgid of 3 is checked as hasRole("3").
				roleSet.add(Integer.toString(role.getPgid()));//获取用户的用户组所对应的ＩＤ
				roleIdList.add(role.getPgid());
			}
			
			// Fetches the privileges for all of the user's groups in one call instead of one call
			// per group.
			List<Privilege> privileges=groupprivilegeServiceImpl.getPrivilegeByPgids(roleIdList);
			SimpleAuthorizationInfo info=new SimpleAuthorizationInfo(roleSet);
			
			//放权与用户，为用户添加权限标识
			if(privileges!=null){
				for(Privilege permission:privileges){
					// Each pvno becomes a string permission that isPermitted checks match against.
					info.addStringPermission(permission.getPvno());
				}
			}
			return info;
		}
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken)
			throws AuthenticationException {
		UsernamePasswordToken token=(UsernamePasswordToken) authenticationToken;
		String username=token.getUsername();
		char[] pwd=token.getPassword();
		String password=null;
		if(pwd!=null){
			// Copies the char array so that the null check below covers both the username and the
			// password.
			password=new String(token.getPassword());
		}
		if((username!=null) && (password!=null)){
			Userinfo user=userinfoServiceImpl.getByEpno(username);
			if(user==null){
				throw new UnknownAccountException("用户名或密码不正确!");
			}
			
			// A user whose state is 1 gets the same message as an unknown account, so the two
			// cases look identical to the caller.
			if(user.getUserstate()==1){
				throw new UnknownAccountException("用户名或密码不正确!");
			}
			
			SimpleAuthenticationInfo info=new SimpleAuthenticationInfo(user,user.getUserpwd(),getName());
			return info;
		}else{
			throw new UnknownAccountException("用户名或密码不正确!");
		}
	}
	
	public PzUserRealm(){
		super();
		
	}

}
