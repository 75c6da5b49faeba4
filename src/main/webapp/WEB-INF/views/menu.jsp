<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>menu</title></head>
<body><h1>norsavan-api</h1></body>
</html>
